/*
 * Labels the import column with each node's current name. Its tooltip gives a rename hint, worded
 * for a database or a collection depending on whether the node has a parent.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

public class NameLabelProvider5 extends ColumnLabelProvider {

    private boolean highlightUnchanged = false;
    private final Color highlightColor = ColorCache.getColor(200, 200, 200);

    @Override
    public String getText(Object element) {
        return ((ImportNode) element).getName();
    }

    @Override
    public Color getForeground(Object element) {
        // Gray text applies only while highlightUnchanged is true and the node still has its
        // original name.
        if (highlightUnchanged && ((ImportNode) element).isUnchanged()) {
            return highlightColor;
        }
        return super.getForeground(element);
    }

    @Override
    public String getToolTipText(Object element) {
        ImportNode node = (ImportNode) element;
        if (node.getParent() == null) {
            return textOfDatabase(node);
        } else {
            return textOfCollection(node);
        }
    }

    private static String textOfDatabase(ImportNode n) {
        return "This database will be imported as '" + n.getName() + "'\n\nClick to rename";
    }

    private static String textOfCollection(ImportNode n) {
        // Collection 'orders' under a database renamed 'shop2' reads: imported as 'orders' in
        // database 'shop2'.
        return "This collection will be imported as '" + n.getName() + "' in database '" + n.getParent().getName() + "'\n\nClick to rename";
    }
}
