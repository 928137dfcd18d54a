/*
 * Supplies the text and icon for each row of the two action tables in the privilege dialog. Rows
 * holding an action show its name and a fixed icon; any other element gets a placeholder text.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class ActionLabelProvider extends ColumnLabelProvider {
    final PrivilegeDialog dialog;

    ActionLabelProvider(PrivilegeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {
        // The null check is covered by instanceof, which is false for null, so null also gets the
        // placeholder.
        if (element == null || !(element instanceof Action2)) {
            return "<Action>";
        }
        Action2 action = (Action2) element;
        return action.getName();
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof Action2) {
            return ImageLoader2.getImage("/t3/utils/fc/roles/16x16/bullet_lightning_3t.png");
        }
        return super.getImage(element);
    }
}
