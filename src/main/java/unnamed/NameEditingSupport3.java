/*
 * Handles in-place renaming in the tree's import column. Edits start from the current name, and
 * each commit renames the node, notifies the owner's listeners and then redraws that row.
 */
package unnamed;

public class NameEditingSupport3 extends TextEditingSupport {

    final SourceTreeComposite owner;

    public NameEditingSupport3(SourceTreeComposite owner) {
        super(owner.viewer);
        this.owner = owner;
    }

    @Override
    protected void setValue(Object element, Object value) {
        final String newName = TextUtils.asString(value).trim();
        ImportNode node = (ImportNode) element;
        // Input is trimmed first, so '  orders ' becomes 'orders', and an all-blank entry restores
        // the original name.
        if (!newName.isEmpty()) {
            //1 node
            node.setName(newName);
        } else {
            //reset the name
            node.setName(node.getOriginalName());
        }
        //2 listeners
        owner.listeners.forEach(listener -> listener.nodeChanged(node));
        owner.viewer.update(element, null);
    }

    @Override
    protected Object getValue(Object element) {
        return ((ImportNode) element).getName();
    }
}
