/*
 * A FilteredContentProvider owned by a TreeContentProvider2. It filters with the owner's filter
 * text and passes every filter result to the owner's postFilter, so tree provider subclasses see
 * both arrays.
 */
package unnamed;

import org.eclipse.jface.viewers.IStructuredContentProvider;

class NestedFilterProvider extends FilteredContentProvider
{
    final TreeContentProvider2 owner;
    final TreeFilterTextBox filterText2;

    NestedFilterProvider(TreeContentProvider2 owner, IStructuredContentProvider delegate, int indexSize, TreeFilterTextBox filterText)
    {
        // Reads owner.filterText, so the owner must assign that field before creating this
        // provider.
        super(owner.filterText, delegate, indexSize);
        this.owner = owner;
        this.filterText2 = filterText;
    }

    @Override
    protected Object[] postFilter(Object[] input, Object[] result)
    {
        return owner.postFilter(input, result);
    }
}
