/*
 * Applies a role removal to the local user objects and then reports the outcome. run first calls
 * removeRoles on every user in users with that user's list from rolesByUser, then passes users to
 * onSuccess, or users, userHolder[0] and the exception to onError.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

class SetUserRolesCallbackTask extends ErrorAwareTask
{
    final MongoUserManager manager;
    final List<DatabaseUser> users;
    final Map<DatabaseUser, List<Role>> rolesByUser;
    final Consumer<List<DatabaseUser>> onSuccess;
    final ListCallback<List<DatabaseUser>, DatabaseUser, Exception> onError;
    final DatabaseUser[] userHolder;

    SetUserRolesCallbackTask(MongoUserManager manager, List<DatabaseUser> users, Map<DatabaseUser, List<Role>> rolesByUser, Consumer<List<DatabaseUser>> onSuccess, ListCallback<List<DatabaseUser>, DatabaseUser, Exception> onError, DatabaseUser[] userHolder) {
        this.manager = manager;
        this.users = users;
        this.rolesByUser = rolesByUser;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.userHolder = userHolder;
    }

    @Override
    public void run() {
        Iterator userIterator = this.users.iterator();

        while(userIterator.hasNext()) {
            DatabaseUser user = (DatabaseUser)userIterator.next();
            // This loop runs before hasError() is checked, so the local users lose the mapped
            // roles on the error path as well as on the success path.
            user.removeRoles((List)this.rolesByUser.get(user));
        }

        if (!this.hasError()) {
            this.onSuccess.accept(this.users);
        } else {
            this.onError.accept(this.users, this.userHolder[0], this.getException());
        }

    }
}
