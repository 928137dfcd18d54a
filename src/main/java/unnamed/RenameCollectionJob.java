/*
 * Renames a collection within the database named by the DatabaseNode, using the connection's
 * client cast to MongoClient.
 */
package unnamed;

import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

class RenameCollectionJob extends DbTask {
    @Override
    public void execute() {
        MongoClient client = (MongoClient) connection.getClient();
        DB db = client.getDB(database.getName());
        DBCollection coll = db.getCollection(collection.getName());
        // With dropTarget false, an existing collection named newName is not replaced; the server
        // rejects the rename and the driver throws.
        coll.rename(newName, false);
    }
    
    RenameCollectionJob(AppController controller, ServerConnection connection, DatabaseNode database, CollectionNode collection, String newName) {
        super();
        this.controller = controller;
        
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        this.newName = newName;
    }
    
    final ServerConnection connection;
    
    final DatabaseNode database;
    
    final CollectionNode collection;
    
    final String newName;
    
    final AppController controller;
}
