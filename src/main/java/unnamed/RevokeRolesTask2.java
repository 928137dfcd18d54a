/*
 * Revokes roles from several users: for each user in the key set of rolesByUser it sends a
 * revokeRolesFromUser command to the user's own database, listing that user's mapped roles, with
 * primary read preference. Users are visited in the map's key-set order, userHolder[0] names the
 * user being processed, and revokedUsers collects only users whose command returned ok.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RevokeRolesTask2 extends DbTask
{
    final MongoUserManager manager;
    final ServerConnection connection;
    final Map<DatabaseUser, List<Role>> rolesByUser;
    final DatabaseUser[] userHolder;
    final List<DatabaseUser> revokedUsers;

    RevokeRolesTask2(MongoUserManager manager, ServerConnection connection, Map<DatabaseUser, List<Role>> rolesByUser, DatabaseUser[] userHolder, List<DatabaseUser> revokedUsers) {
        this.manager = manager;
        this.connection = connection;
        this.rolesByUser = rolesByUser;
        this.userHolder = userHolder;
        this.revokedUsers = revokedUsers;
    }

    @Override
    public void execute() {
        MongoClient mongo = (MongoClient) this.connection.getClient();
        Set<DatabaseUser> dataset = this.rolesByUser.keySet();
        Iterator userIterator = dataset.iterator();

        while(userIterator.hasNext()) {
            DatabaseUser user = (DatabaseUser)userIterator.next();
            DB db = mongo.getDB(user.getDatabase());
            this.userHolder[0] = user;
            BasicDBObject commandDoc = new BasicDBObject();
            commandDoc.put("revokeRolesFromUser", user.getName());
            List<Role> roles = (List)this.rolesByUser.get(user);
            // Each role becomes a {role, db} document, so user u1 mapped to readWrite in sales and
            // read in logs produces {revokeRolesFromUser: "u1", roles: [{role: "readWrite", db:
            // "sales"}, {role: "read", db: "logs"}]}. An empty role list still sends the command,
            // with an empty roles array.
            BasicDBList de = new BasicDBList();
            Iterator roleIterator = roles.iterator();

            while(roleIterator.hasNext()) {
                Role role = (Role)roleIterator.next();
                DBObject roleDoc = new BasicDBObject();
                roleDoc.put("role", role.getName());
                roleDoc.put("db", role.getDatabase());
                de.add(roleDoc);
            }

            commandDoc.put("roles", de);
            CommandResult result = db.command(commandDoc, ReadPreference.primary());
            // A failed command throws, leaving the remaining users unprocessed and userHolder[0]
            // pointing at the user whose command failed.
            if (!result.ok()) {
                throw new IllegalArgumentException(result.getErrorMessage());
            }

            this.revokedUsers.add(user);
        }

    }
}
