/*
 * Delivers the outcome of an operation on a list of users: run hands the users list to onSuccess
 * when hasError() is false, and otherwise hands the same list with getException() to onError, so
 * the error callback still sees whatever entries the list holds.
 */
package unnamed;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

class ListCallbackTask extends ErrorAwareTask
{
    final MongoUserManager manager;
    final Consumer<List<DatabaseUser>> onSuccess;
    final List<DatabaseUser> users;
    final BiConsumer<List<DatabaseUser>, Exception> onError;

    ListCallbackTask(MongoUserManager manager, Consumer<List<DatabaseUser>> onSuccess, List<DatabaseUser> users, BiConsumer<List<DatabaseUser>, Exception> onError) {
        this.manager = manager;
        this.onSuccess = onSuccess;
        this.users = users;
        this.onError = onError;
    }

    @Override
    public void run() {
        if (!this.hasError()) {
            this.onSuccess.accept(this.users);
        } else {
            this.onError.accept(this.users, this.getException());
        }

    }
}
