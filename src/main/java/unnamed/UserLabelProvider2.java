/*
 * Labels grantee rows in a role dialog as name @ database with a green user icon. Any other
 * element gets empty text and the default image.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class UserLabelProvider2 extends ColumnLabelProvider {
    final RoleDialog owner;
    
    UserLabelProvider2(RoleDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public String getText(Object element) {
        if (element == null || !(element instanceof DatabaseUser)) {
            return "";
        }        
        
        // For example, a user named reporter in database sales is shown as reporter @ sales.
        return ((DatabaseUser) element).getName()+ " @ " + ((DatabaseUser) element).getDatabase();
    }
    
    @Override
    public Image getImage(Object element) {
        if (element instanceof DatabaseUser) {
            return ImageLoader2.getImage("/t3/utils/fc/users/16x16/user_green.png");
        }
        return super.getImage(element);
    }
}
