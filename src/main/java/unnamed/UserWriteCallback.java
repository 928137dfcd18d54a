/*
 * Runs after ReplaceUserTask for TableViewFactory.replaceUser. On success the caller's function
 * receives the same DatabaseUser object that was written, and its return value is ignored. On
 * error only the exception goes to the error consumer.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.function.Consumer;

/**
 * Callback that is invoked once the user has been written.
 */
class UserWriteCallback extends ErrorAwareTask
{
    final Function callback;
    final DatabaseUser user;
    final Consumer onError;
    final TableViewFactory owner;

    UserWriteCallback( TableViewFactory owner, Function callback,
                       DatabaseUser user,
                       Consumer onError )
    {
        this.owner = owner;
        this.callback = callback;
        this.user = user;
        this.onError = onError;
    }

    @Override
    public void run()
    {
        if ( !hasError() )
        {
            callback.apply( user );
        } else
        {
            onError.accept( getException() );
        }
    }
}
