/*
 * Completes a role load for the panel. apply casts the service's result to a List and hands it to
 * onRolesLoaded. That method narrows the list for the BUILTIN filter, installs it through setRoles
 * and reselects the requested role, always returning null.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;

class RolesLoadedCallback2
        implements Function {
    final RoleFilter filter;
    final Role selectedRole;
    final RoleManagementPanel panel;

    RolesLoadedCallback2( RoleManagementPanel panel,
                          RoleFilter filter,
                          Role selectedRole ) {
        this.panel = panel;
        this.filter = filter;
        this.selectedRole = selectedRole;
    }

    public Void onRolesLoaded( List roles ) {
        // Built-in filtering happens here because loadRoles asks the service to include built-in
        // roles for both ALL and BUILTIN.
        if( filter.equals( RoleFilter.BUILTIN ) ) {
            List builtIns = new ArrayList<>();
            for( Role role : (List<Role>) roles ) {
                if( role.getType().equals( RoleType.BUILTIN ) )
                    builtIns.add( role );
            }
            roles = builtIns;
        }
        
        panel.setRoles( roles );
        // Matching by name and database, not by identity, lets a role returned by a dialog select
        // its freshly loaded copy; only the first match is selected.
        if( selectedRole != null )
            for( Role role : (List<Role>) panel.roles ) {
                if( role.getName().equals( selectedRole.getName() )
                    && role.getDatabase()
                           .equals( selectedRole.getDatabase() ) ) {
                    panel.roleViewer.setSelection( new StructuredSelection( role ) );
                    break;
                }
            }
        return null;
    }

    @Override
    public Object apply( Object arg0 ) {
        return onRolesLoaded( (List) arg0 );
    }
}
