package unnamed;

class TreeEditGuard implements CellEditorSource {

    private final ConnectionTreePanel view;

    TreeEditGuard(ConnectionTreePanel view) {
        this.view = view;
    }

    @Override
    public boolean canEdit(Object elm) {
        return checkEditable((TreeNode) elm);
    }

    /**
     * Always returns false, so no cell can be edited; a node that is not a text node also makes
     * the view leave the search.
     */
    public boolean checkEditable(TreeNode node) {
        // Leave the search for anything but a text node; editing is never allowed
        if (!(node instanceof TextNode)) {
            view.moveUpFromSearch();
        }

        return false;
    }
}
