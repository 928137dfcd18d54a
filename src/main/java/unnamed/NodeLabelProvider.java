/*
 * Column label provider for tree nodes. Text and image for each node come from the panel's
 * searchHistory object, and the foreground colour comes from the node itself. Every element is
 * cast to TreeNode, so the viewer must hold only tree nodes.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

class NodeLabelProvider extends ColumnLabelProvider2 {

    private final ConnectionTreePanel view;

    NodeLabelProvider(ConnectionTreePanel view) {
        this.view = view;
    }

    @Override
    public String getText(Object element) {
        return getLabel((TreeNode) element);
    }

    @Override
    public Color getForeground(Object element) {
        return getColor((TreeNode) element);
    }

    @Override
    public Image getImage(Object element) {
        return getIcon((TreeNode) element);
    }

    public String getLabel(TreeNode node) {
        return view.searchHistory.getText(node);
    }

    public Color getColor(TreeNode node) {
        return node.getColor();
    }

    public Image getIcon(TreeNode node) {
        return view.searchHistory.getImage(node);
    }

}
