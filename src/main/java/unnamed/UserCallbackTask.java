/*
 * Finishes an operation on a single user: with no recorded error run applies the Guava transform
 * to the user and ignores what it returns; otherwise it passes only the stored exception to
 * onError, not the user.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.function.Consumer;

class UserCallbackTask extends ErrorAwareTask
{
    final MongoUserManager manager;
    final Function<DatabaseUser, Object> transform;
    final DatabaseUser user;
    final Consumer<Exception> onError;

    UserCallbackTask(MongoUserManager manager, Function<DatabaseUser, Object> transform, DatabaseUser user, Consumer<Exception> onError) {
        this.manager = manager;
        this.transform = transform;
        this.user = user;
        this.onError = onError;
    }

    @Override
    public void run() {
        if (!this.hasError()) {
            this.transform.apply(this.user);
        } else {
            this.onError.accept(this.getException());
        }

    }
}
