/*
 * Filters table elements and, after each pass, writes the match count and the total into the
 * owner's count label. For example, 10 inputs with 3 matches gives "Showing 3 of 10", and null
 * input gives "Showing 0 of 0".
 */
package unnamed;

import org.eclipse.jface.viewers.IStructuredContentProvider;

class StatusFilteredProvider extends FilteredContentProvider
{
    final AbstractFilterTable owner;

    StatusFilteredProvider(AbstractFilterTable owner, TreeFilterTextBox filterText, IStructuredContentProvider delegate)
    {
        super(filterText, delegate);
        this.owner = owner;
    }

    @Override
    protected Object[] filter(Object[] inputElements)
    {
        int initialSize = inputElements != null ? inputElements.length : 0;
        Object[] fe = super.filter(inputElements);

        owner.countLabel.setText("Showing " + fe.length + " of " + initialSize);
        // Re-lays out the whole table widget, because the label's text width may have changed.
        owner.layout(true, true);
        return fe;
    }
}
