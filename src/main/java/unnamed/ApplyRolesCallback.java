/*
 * Finishes a role revocation started by TableViewFactory.loadMapWithCallback, sharing the
 * updated-user list and one-slot lastUser array with RevokeRolesTask. It removes the revoked roles
 * from each in-memory user the task finished, then reports success with that list, or failure with
 * the list, the last user attempted and the exception.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

class ApplyRolesCallback extends ErrorAwareTask
{
    final List<DatabaseUser> users;
    final Map<DatabaseUser,List<Role>> rolesByUser;
    final Consumer onSuccess;
    final ListCallback onError;
    final DatabaseUser[] lastUser;
    final TableViewFactory owner;

    ApplyRolesCallback( TableViewFactory owner,
                        List<DatabaseUser> users,
                        Map<DatabaseUser,List<Role>> rolesByUser,
                        Consumer onSuccess,
                        ListCallback onError,
                        DatabaseUser[] lastUser )
    {
        this.owner = owner;
        this.users = users;
        this.rolesByUser = rolesByUser;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.lastUser = lastUser;
    }

    @Override
    public void run()
    {
        // Only users the task added after a completed write are touched, so the user whose write
        // failed keeps its in-memory roles.
        for(DatabaseUser user: users){
            user.removeRoles( rolesByUser.get( user ) );
        }
        if ( !hasError() )
        {
            onSuccess.accept( users );
        } else
        {
            onError.accept( users, lastUser[0], getException() );
        }
    }
}
