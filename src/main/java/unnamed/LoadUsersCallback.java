/*
 * Hands the UserList filled by LoadUsersTask to the caller's function, because
 * TableViewFactory.connectWithCallback gives both the same instance. The function's return value
 * is ignored. On error only the exception reaches the error consumer, and the list is not passed.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.function.Consumer;

/**
 * Callback that is invoked once the users have been loaded.
 */
class LoadUsersCallback extends ErrorAwareTask
{
    final Function callback;

    final UserList result;

    final Consumer onError;
    final TableViewFactory owner;

    LoadUsersCallback( TableViewFactory owner,
                       com.google.common.base.Function callback,
                       UserList result,
                       Consumer onError )
    {
        this.owner = owner;
        this.callback = callback;
        this.result = result;
        this.onError = onError;
    }

    @Override
    public void run()
    {
        if ( !hasError() )
        {
            callback.apply( result );
        } else
        {
            onError.accept( getException() );
        }
    }
}
