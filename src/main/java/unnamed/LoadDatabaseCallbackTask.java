/*
 * Finishes loading a database's users: with no recorded error run applies transform to the
 * UserList and discards the result; otherwise it passes just the stored exception to onError,
 * without the list.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.function.Consumer;

class LoadDatabaseCallbackTask extends ErrorAwareTask
{
    final MongoUserManager manager;
    final Function<UserList, Object> transform;
    final UserList users;
    final Consumer<Exception> onError;

    LoadDatabaseCallbackTask(MongoUserManager manager, Function<UserList, Object> transform, UserList users, Consumer<Exception> onError) {
        this.manager = manager;
        this.transform = transform;
        this.users = users;
        this.onError = onError;
    }

    @Override
    public void run() {
        if (!this.hasError()) {
            this.transform.apply(this.users);
        } else {
            this.onError.accept(this.getException());
        }

    }
}
