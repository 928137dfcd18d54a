/*
 * Writes the tree's count label after each filter pass. The counts are of flat input elements, not
 * of tree nodes. The label's parent is re-laid out so the new text width fits.
 */
package unnamed;

class StatusTreeContentProvider extends TreeContentProvider2
{
    final AbstractFilterTree owner;

    StatusTreeContentProvider(AbstractFilterTree owner, TreeFilterTextBox filterText, TreeBuilder2 treeBuilder)
    {
        super(filterText, treeBuilder);
        this.owner = owner;
    }

    @Override
    protected Object[] postFilter(Object[] input, Object[] result)
    {
        Object[] out = super.postFilter(input, result);
        owner.countLabel.setText("Showing " + (result != null ? result.length : 0) + " of " + (input != null ? input.length : 0));
        owner.countLabel.getParent().layout();
        return out;
    }
}
