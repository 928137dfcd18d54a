/*
 * Supplies the role table's single column with each Role's name and with the icon loaded from its
 * icon path. For anything other than a Role, the text is "<unknown>" and the image comes from the
 * superclass.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class RoleLabelProvider2
        extends ColumnLabelProvider {
    final RoleManagementPanel panel;

    RoleLabelProvider2( RoleManagementPanel panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public String getText( Object element ) {
        if( element == null || !(element instanceof Role) )
            return "<unknown>";
        Role role = (Role) element;
        return role.getName();
    }

    @Override
    public Image getImage( Object element ) {
        if( null == element || !(element instanceof Role) )
            return super.getImage( element );

        Role role = (Role) element;
        return ImageLoader2.getImage( role.getIconPath() );
    }
}
