/*
 * Creates a named collection with the given options in the database named by the DatabaseNode,
 * using the connection's client cast to MongoClient.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;

class CreateCollectionJob extends DbTask {
    /**
     * Exceptions from the driver, such as a name that is already taken, are not caught here.
     */
    @Override
    public void execute() {
        ((MongoClient)connection.getClient()).getDB(database.getName()).createCollection(collectionName, options);
    }
    
    CreateCollectionJob(AppController controller, ServerConnection connection, DatabaseNode database, String collectionName, BasicDBObject options) {
        super();
        this.controller = controller;
        
        this.connection = connection;
        this.database = database;
        this.collectionName = collectionName;
        this.options = options;
    }
    
    final ServerConnection connection;
    
    final DatabaseNode database;
    
    final String collectionName;
    
    final BasicDBObject options;
    
    final AppController controller;
}
