/*
 * Loads the users of the database named databaseName into the given UserList by passing the DB
 * obtained from the connection's MongoClient to manager.loadUsers; the list is filled in place and
 * nothing is returned.
 */
package unnamed;

import com.mongodb.DB;
import com.mongodb.MongoClient;

class LoadDatabaseTask extends DbTask
{
    final MongoUserManager manager;
    final ServerConnection connection;
    final String databaseName;
    final UserList users;

    LoadDatabaseTask(MongoUserManager manager, ServerConnection connection, String databaseName, UserList users) {
        this.manager = manager;
        this.connection = connection;
        this.databaseName = databaseName;
        this.users = users;
    }

    @Override
    public void execute() {
        DB db = ((MongoClient)this.connection.getClient()).getDB(this.databaseName);
        this.manager.loadUsers(db, this.users);
    }
}
