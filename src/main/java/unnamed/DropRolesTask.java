/*
 * Drops each listed role in turn by running a dropRole command against that role's own database
 * with primary read preference. Before each command the role is written to roleHolder[0], and it
 * is appended to droppedRoles only after the server reports ok.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

import java.util.Iterator;
import java.util.List;

class DropRolesTask extends DbTask
{
    final MongoUserManager manager;
    final ServerConnection connection;
    final List<Role> roles;
    final Role[] roleHolder;
    final List<Role> droppedRoles;

    DropRolesTask(MongoUserManager manager, ServerConnection connection, List<Role> roles, Role[] roleHolder, List<Role> droppedRoles) {
        this.manager = manager;
        this.connection = connection;
        this.roles = roles;
        this.roleHolder = roleHolder;
        this.droppedRoles = droppedRoles;
    }

    @Override
    public void execute() {
        MongoClient mongo = (MongoClient) this.connection.getClient();
        Iterator roleIterator = this.roles.iterator();

        while(roleIterator.hasNext()) {
            Role role = (Role)roleIterator.next();
            DB db = mongo.getDB(role.getDatabase());
            this.roleHolder[0] = role;
            BasicDBObject commandDoc = new BasicDBObject();
            commandDoc.put("dropRole", role.getName());
            CommandResult result = db.command(commandDoc, ReadPreference.primary());
            // A failed command throws and ends the loop, so later roles are not attempted; for
            // roles a, b, c with b failing, droppedRoles holds a and roleHolder[0] holds b.
            if (!result.ok()) {
                throw new IllegalArgumentException(result.getErrorMessage());
            }

            this.droppedRoles.add(role);
        }

    }
}
