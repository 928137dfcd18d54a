/*
 * Delivers the result of FindUsersWithRoleTask, which TableViewFactory.loadGranteesWithCallback
 * starts with this same list. On success the consumer gets every matching user. On error it gets
 * the users matched before the failure, together with the exception.
 */
package unnamed;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

class FindUsersWithRoleCallback extends ErrorAwareTask
{
    final Consumer onSuccess;

    final List matches;

    final BiConsumer onError;
    final TableViewFactory owner;

    FindUsersWithRoleCallback( TableViewFactory owner,
                               Consumer onSuccess,
                               List matches,
                               BiConsumer onError )
    {
        this.owner = owner;
        this.onSuccess = onSuccess;
        this.matches = matches;
        this.onError = onError;
    }

    @Override
    public void run()
    {
        if ( !hasError() )
        {
            onSuccess.accept( matches );
        } else
        {
            onError.accept( matches, getException() );
        }
    }
}
