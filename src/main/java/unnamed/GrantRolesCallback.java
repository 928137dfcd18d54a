/*
 * Finishes a role grant on the callback side. First it adds the granted roles to each user the
 * server accepted. Then it passes that list to the consumer, or on error to the error handler with
 * slot 0 of the shared array.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

class GrantRolesCallback extends ErrorAwareTask {
    GrantRolesCallback(MongoUserManager manager, ArrayList grantedUsers, List roles, Consumer consumer, ListCallback errorHandler, DatabaseUser[] failedUser)
    {
      this.manager = manager;
      this.grantedUsers = grantedUsers;
      this.roles = roles;
      this.consumer = consumer;
      this.errorHandler = errorHandler;
      this.failedUser = failedUser;
    }
    
    @Override
    public void run(){
        for (DatabaseUser dbUser : (ArrayList<DatabaseUser>)grantedUsers){
            dbUser.addRoles(roles);
        }
        
        if (!hasError()) {
            this.consumer.accept(grantedUsers);
        } else {
            // failedUser is the same one-slot array GrantRolesTask writes before each command, so
            // slot 0 names the user whose grant failed.
            this.errorHandler.accept(grantedUsers, failedUser[0], this.getException());
        }
    }
    
    final ArrayList grantedUsers;
    final List roles;
    final Consumer consumer;
    final ListCallback errorHandler;
    final DatabaseUser[] failedUser;
    final MongoUserManager manager;
}
