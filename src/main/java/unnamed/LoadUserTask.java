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
        // Passes the given user object to updateUser for databaseName; nothing is returned.
        this.manager.updateUser(db, this.user);
    }
}
