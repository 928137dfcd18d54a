/*
 * Obtains a database handle by name from the connection's client cast to MongoClient.
 */
package unnamed;

import com.mongodb.MongoClient;

class UseDatabaseJob extends DbTask {
    @Override
    public void execute() {
        MongoClient client = (MongoClient) connection.getClient();
        // The handle is obtained and then discarded; no collection or document is written here.
        client.getDB(databaseName);
    }
    
    UseDatabaseJob(AppController controller, ServerConnection connection, String databaseName) {
        super();
        this.controller = controller;
        
        this.connection = connection;
        this.databaseName = databaseName;
    }
    
    final ServerConnection connection;
    
    final String databaseName;
    
    final AppController controller;
}
