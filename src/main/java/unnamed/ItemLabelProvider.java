/*
 * Labels Role elements by name, with an icon loaded from the role's icon path. Other elements,
 * including null, get empty text and the superclass's image.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class ItemLabelProvider extends ColumnLabelProvider {
    @Override
    public String getText(Object element) {
        if(element == null || !(element instanceof Role)){
            return "";
        }
        
        Role recipient = (Role) element;
        return recipient.getName();
    }
    
    @Override
    public Image getImage(Object element) {
        if(null != element && element instanceof Role){
            return ImageLoader2.getImage(((Role) element).getIconPath());
        }
        // Elements that are not roles fall back to ColumnLabelProvider's default image.
        return super.getImage(element);
    }
    
    ItemLabelProvider(RoleDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    final RoleDialog dialog;
}
