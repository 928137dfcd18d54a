/*
 * Label provider for the role table's single column. A Role element shows its name and an image
 * loaded from its icon path. Any other element, including null, gets empty text and the
 * superclass's default image.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class RoleLabelProvider extends ColumnLabelProvider {
    final RoleSelectionDialog dialog;

    RoleLabelProvider(RoleSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {
        if (element == null || !(element instanceof Role)) return "";
        return ((Role)element).getName();
    }

    @Override
    public Image getImage(Object element) {
        if (null == element || !(element instanceof Role)) {
            return super.getImage(element);
        }
        return ImageLoader2.getImage(((Role)element).getIconPath());
    }
}
