/*
 * Labels a tree of privileges and their actions. A privilege shows its resource as a short string
 * with a privilege icon, and an action shows its name with the action icon also used in the
 * dialog's tables. Any other element falls back to the default label provider.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public class PrivilegeLabelProvider extends ColumnLabelProvider {
    public PrivilegeLabelProvider() {
    }

    @Override
    public String getText(Object element) {
        if (element instanceof Action2) {
            return ((Action2) element).getName();
        }
        if (element instanceof Privilege) {
            Privilege p = (Privilege) element;
            return p.getResource().toShortString();
        }
        // Reached for elements that are neither actions nor privileges.
        return super.getText(element);
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof Action2) {
            return ImageLoader2.getImage("/t3/utils/fc/roles/16x16/bullet_lightning_3t.png");
        }
        if (element instanceof Privilege) {
            Privilege p = (Privilege) element;
            p.getResource();
            return ImageLoader2.getImage("/t3/utils/fc/roles/16x16/set_security_question.png");
        }

        return super.getImage(element);
    }
}
