/*
 * Reports the outcome of RemoveUsersTask, which TableViewFactory.loadListWithCallback starts with
 * the same removed list and one-slot lastUser array. On success the consumer gets every removed
 * user. On error it gets the users removed before the failure, the user attempted last, and the
 * exception.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

class RemoveUsersCallback extends ErrorAwareTask
{
    final Consumer onSuccess;

    final List removed;

    final ListCallback onError;

    final DatabaseUser[] lastUser;
    final TableViewFactory owner;

    RemoveUsersCallback( TableViewFactory owner,
                         Consumer onSuccess,
                         List removed,
                         ListCallback onError,
                         DatabaseUser[] lastUser )
    {
        this.owner = owner;
        this.onSuccess = onSuccess;
        this.removed = removed;
        this.onError = onError;
        this.lastUser = lastUser;
    }

    @Override
    public void run()
    {
        if ( !hasError() )
        {
            onSuccess.accept( removed );
        } else
        {
            onError.accept( removed, lastUser[0], getException() );
        }
    }
}
