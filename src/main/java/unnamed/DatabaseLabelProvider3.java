/*
 * Column label provider that shows a Role's database; every other element, including null, gets an
 * empty string.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class DatabaseLabelProvider3 extends ColumnLabelProvider {
    @Override
    public String getText(Object element) {
        if (element == null || !(element instanceof Role)) {
            return "";
        }
        
        return ((Role) element).getDatabase();
    }
    
    DatabaseLabelProvider3(RoleDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    final RoleDialog dialog;
}
