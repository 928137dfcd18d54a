/*
 * Labels users and roles for a viewer column. A DatabaseUser shows its name with a fixed user
 * icon, and a Role shows name@database, for example "reader@admin", with its own icon. Any other
 * element falls back to the superclass text and image.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public class UserRoleLabelProvider
        extends ColumnLabelProvider {

    @Override
    public String getText( Object element ) {
        if( element instanceof DatabaseUser )
            return ((DatabaseUser) element).getName();
        if( element instanceof Role ) {
            Role role = (Role) element;
            return role.getName() + '@' + role.getDatabase();
        }

        return super.getText( element );
    }

    @Override
    public Image getImage( Object element ) {
        if( element instanceof DatabaseUser )
            return ImageLoader2.getImage( "/t3/utils/fc/users/16x16/user_green.png" );
        if( element instanceof Role ) {
            Role role = (Role) element;
            return ImageLoader2.getImage( role.getIconPath() );
        }

        return super.getImage( element );
    }
}
