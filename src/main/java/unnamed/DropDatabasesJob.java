/*
 * Drops each listed database through its own connection's client, in list order, and records each
 * dropped database in the caller's dropped list.
 */
package unnamed;

import com.mongodb.DB;
import com.mongodb.MongoClient;

import java.util.List;

class DropDatabasesJob extends DbTask {

    @Override
    public void execute() {
        for (DatabaseNode database : databases) {
            final ServerConnection connection = database.getConnection();
            // A database without a connection stops the loop with an exception; databases dropped
            // before it remain dropped and listed.
            if (connection == null) {
                throw new IllegalStateException("No connection available for database '" + database.getName() + "'");
            }
            
            MongoClient client = (MongoClient) connection.getClient();
            DB db = client.getDB(database.getName());
            db.dropDatabase();
            // Added only after dropDatabase returns, so the list holds just the ones that
            // succeeded, even when a later one fails.
            dropped.add(database);
        }
    }
    
    DropDatabasesJob(AppController controller, List<DatabaseNode> databases,List<DatabaseNode> dropped) {
        super();
        this.controller = controller;
        
        this.databases = databases;
        this.dropped = dropped;
    }
    
    final List<DatabaseNode> databases;
    
    final List<DatabaseNode> dropped;
    
    final AppController controller;
}
