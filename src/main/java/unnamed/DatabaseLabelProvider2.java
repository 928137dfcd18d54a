/*
 * Label provider for the roles table's second column, showing a Role's database; a null database
 * and any non-Role element both show an empty string.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class DatabaseLabelProvider2 extends ColumnLabelProvider
{
    final UserEditDialog dialog;

    DatabaseLabelProvider2(UserEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {
        if(element != null && element instanceof Role) {
            Role r = (Role)element;
            String s = r.getDatabase();
            return s == null?"":s;
        }
        return "";
    }
}
