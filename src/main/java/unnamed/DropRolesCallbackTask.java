/*
 * Reports the outcome of dropping several roles: on success onSuccess gets droppedRoles, and on
 * error onError gets droppedRoles, the role in roleHolder[0] and the exception.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

class DropRolesCallbackTask extends ErrorAwareTask
{
    final MongoUserManager manager;
    final Consumer<List<Role>> onSuccess;
    final List<Role> droppedRoles;
    final ListCallback<List<Role>, Role, Exception> onError;
    final Role[] roleHolder;

    DropRolesCallbackTask(MongoUserManager manager, Consumer<List<Role>> onSuccess, List<Role> droppedRoles, ListCallback<List<Role>, Role, Exception> onError, Role[] roleHolder) {
        this.manager = manager;
        this.onSuccess = onSuccess;
        this.droppedRoles = droppedRoles;
        this.onError = onError;
        this.roleHolder = roleHolder;
    }

    @Override
    public void run() {
        if (!this.hasError()) {
            this.onSuccess.accept(this.droppedRoles);
        } else {
            // roleHolder[0] is read only when run executes; when this is the same array
            // DropRolesTask writes to, it holds the role whose drop command failed.
            this.onError.accept(this.droppedRoles, this.roleHolder[0], this.getException());
        }

    }
}
