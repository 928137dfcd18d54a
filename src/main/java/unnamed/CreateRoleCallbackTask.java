/*
 * Reports the outcome of creating a role: run picks a callback from the error state inherited from
 * ErrorAwareTask, passing the role to onSuccess when hasError() is false, or the role together
 * with getException() to onError otherwise.
 */
package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

class CreateRoleCallbackTask extends ErrorAwareTask
{
    final MongoUserManager manager;
    final Consumer<Role> onSuccess;
    final Role role;
    final BiConsumer<Role, Exception> onError;

    CreateRoleCallbackTask(MongoUserManager manager, Consumer<Role> onSuccess, Role role, BiConsumer<Role, Exception> onError) {
        this.manager = manager;
        this.onSuccess = onSuccess;
        this.role = role;
        this.onError = onError;
    }

    @Override
    public void run() {
        if (!this.hasError()) {
            this.onSuccess.accept(this.role);
        } else {
            this.onError.accept(this.role, this.getException());
        }

    }
}
