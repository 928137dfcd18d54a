/*
 * Completes a grant started by TableViewFactory.loadListPairWithCallback, sharing the updated-user
 * list and one-slot lastUser array with GrantRolesTask2. It adds the granted roles to each
 * in-memory user the task finished, then calls the success consumer with those users, or the error
 * consumer with them, the user being processed and the exception.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

class GrantRolesCallback2 extends ErrorAwareTask
{
    final ArrayList<DatabaseUser> users;

    final List<Role> roles;

    final Consumer onSuccess;

    final ListCallback onError;

    final DatabaseUser[] lastUser;
    final TableViewFactory owner;

    GrantRolesCallback2( TableViewFactory owner,
                         ArrayList<DatabaseUser> users,
                         List<Role> roles,
                         Consumer onSuccess,
                         ListCallback onError,
                         DatabaseUser[] lastUser )
    {
        this.owner = owner;
        this.users = users;
        this.roles = roles;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.lastUser = lastUser;
    }

    @Override
    public void run()
    {
        for(DatabaseUser user: users){
            user.addRoles( roles );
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
