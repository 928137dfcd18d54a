/*
 * Reports the outcome of a user list task. On success the list goes to the consumer. On error the
 * error handler gets the list, the user in slot 0 of the shared one-slot array, and the task's
 * exception.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

class UsersResultCallback extends ErrorAwareTask {
    
    UsersResultCallback(MongoUserManager manager, Consumer parseFunction, List users, ListCallback acceptHandler, DatabaseUser[] currentUser) {
      this.manager = manager;
      this.consumer = parseFunction;
      this.users = users;
      this.errorHandler = acceptHandler;
      this.failedUser = currentUser;
    }

    @Override
    public void run() {
        if (!hasError()) {
            this.consumer.accept(users);
        }
        else {
            // Slot 0 may still be null if the task failed before recording any user.
            this.errorHandler.accept(users, failedUser[0], getException());
        }
    }
    
    final Consumer consumer;
    final List users;
    final ListCallback errorHandler;
    final DatabaseUser[] failedUser;
    final MongoUserManager manager;
}
