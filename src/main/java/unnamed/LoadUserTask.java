/*
 * Gets the DB named databaseName from the connection's MongoClient and passes it, together with
 * the held DatabaseUser, to manager.createUser.
 */
package unnamed;

import com.mongodb.DB;
import com.mongodb.MongoClient;

class LoadUserTask extends DbTask
{
    final MongoUserManager manager;
    final ServerConnection connection;
    final String databaseName;
    final DatabaseUser user;

    LoadUserTask(MongoUserManager manager, ServerConnection connection, String databaseName, DatabaseUser user) {
        this.manager = manager;
        this.connection = connection;
        this.databaseName = databaseName;
        this.user = user;
    }

    @Override
    public void execute() {
        DB db = ((MongoClient)this.connection.getClient()).getDB(this.databaseName);
        // Creates the given user in databaseName; nothing is returned.
        this.manager.createUser(db, this.user);
    }
}
