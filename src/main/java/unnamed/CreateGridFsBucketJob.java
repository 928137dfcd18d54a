/*
 * Sets up a GridFS bucket of the given name in the database named by the DatabaseNode, using the
 * connection's client cast to MongoClient.
 */
package unnamed;

import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;

class CreateGridFsBucketJob extends DbTask {
    @Override
    public void execute() {
        final MongoClient client = (MongoClient) connection.getClient();
        final DB database = client.getDB(this.database.getName());
        // The constructor call is all the work done here; the GridFS object itself is not kept.
        new GridFS(database, bucketName);
    }
    
    CreateGridFsBucketJob(AppController controller, ServerConnection connection, DatabaseNode database, String bucketName) {
        super();
        this.controller = controller;
        
        this.connection = connection;
        this.database = database;
        this.bucketName = bucketName;
    }
    
    final ServerConnection connection;
    
    final DatabaseNode database;
    
    final String bucketName;
    
    final AppController controller;
}
