/*
 * Label provider for the roles table's first column, showing each Role's name together with an
 * image loaded from the role's icon path.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class RoleLabelProvider3 extends ColumnLabelProvider
{
    final UserEditDialog dialog;

    RoleLabelProvider3(UserEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {
        if(element != null && element instanceof Role) {
            Role r = (Role)element;
            return r.getName();
        } else {
            return "";
        }
    }

    @Override
    public Image getImage(Object element) {
        if(element != null && element instanceof Role) {
            Role r = (Role)element;
            return ImageLoader2.getImage(r.getIconPath());
        } else {
            // Non-Role elements get the base provider's image, while their text is an empty
            // string.
            return super.getImage(element);
        }
    }
}
