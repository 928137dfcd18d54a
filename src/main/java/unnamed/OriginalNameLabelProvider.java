/*
 * Labels the first tree column with each node's original name and a database or collection icon,
 * chosen by whether the node has a parent.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public class OriginalNameLabelProvider extends ColumnLabelProvider {

    @Override
    public Image getImage(Object element) {
        ImportNode node = (ImportNode) element;
        if (node.isDatabase()) {
            return ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png");
        }
        return ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png");
    }

    @Override
    public String getText(Object element) {
        return ((ImportNode) element).getOriginalName();
    }
}
