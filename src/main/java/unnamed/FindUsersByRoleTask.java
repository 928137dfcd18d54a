/*
 * Collects the users that hold a given role, searching every database the connection lists when
 * allDatabases is true, or only the role's own database otherwise. For each database it loads the
 * users through manager.loadUsers into a fresh UserList and appends those for which hasRole is
 * true to matchingUsers, which is not cleared first.
 */
package unnamed;

import com.mongodb.DB;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FindUsersByRoleTask extends DbTask
{
    final MongoUserManager manager;
    final ServerConnection connection;
    final boolean allDatabases;
    final Role role;
    final List<DatabaseUser> matchingUsers;

    FindUsersByRoleTask(MongoUserManager manager, ServerConnection connection, boolean allDatabases, Role role, List<DatabaseUser> matchingUsers) {
        this.manager = manager;
        this.connection = connection;
        this.allDatabases = allDatabases;
        this.role = role;
        this.matchingUsers = matchingUsers;
    }

    @Override
    public void execute() {
        MongoClient mongo = (MongoClient) this.connection.getClient();

        List dbNames;
        if (this.allDatabases) {
            dbNames = this.connection.getDatabaseNames();
        } else {
            dbNames = new ArrayList();
            dbNames.add(this.role.getDatabase());
        }

        Iterator dbNameIterator = dbNames.iterator();

        while(dbNameIterator.hasNext()) {
            String dbName = (String)dbNameIterator.next();
            DB db = mongo.getDB(dbName);
            // A new UserList per database keeps users loaded from an earlier database from being
            // checked and added a second time.
            UserList temp = new UserList();
            this.manager.loadUsers(db, temp);
            Iterator userIterator = temp.getUsers().iterator();

            while(userIterator.hasNext()) {
                DatabaseUser user = (DatabaseUser)userIterator.next();
                if (user.hasRole(this.role)) {
                    this.matchingUsers.add(user);
                }
            }
        }

    }
}
