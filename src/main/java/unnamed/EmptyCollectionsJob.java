/*
 * Deletes every document from each listed collection while keeping the collections themselves.
 * Each emptied collection is appended to the caller's emptied list. Each collection is reached
 * through its own connection and database name, so the list may span several databases and
 * connections.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import java.util.List;

class EmptyCollectionsJob extends DbTask {
    @Override
    public void execute() {
        for (final CollectionNode collection : collections) {
            final String databaseName = collection.getDatabaseName();
            // Null and empty database names are both rejected, since getDB needs a name; the
            // exception comes before anything is removed from this collection.
            if (Strings.isNullOrEmpty(databaseName)) {
                throw new IllegalStateException("Couldn't determine database of collection '" + collection.getName() + "'");
            }
            
            final ServerConnection connection = collection.getConnection();
            if (connection == null) {
                throw new IllegalStateException("No connection available for collection '" + collection.getName() + "'");
            }
            
            final MongoClient client = (MongoClient) connection.getClient();
            final DB db = client.getDB(databaseName);
            final DBCollection coll = db.getCollection(collection.getName());
            // The empty query document matches every document; ACKNOWLEDGED waits for the server's
            // reply, so a failed delete surfaces here as an exception.
            coll.remove(new BasicDBObject(), WriteConcern.ACKNOWLEDGED);
            // If a collection fails partway through the list, the earlier ones stay emptied and
            // listed; the failing one and the later ones are not listed.
            emptied.add(collection);
        }
    }
    
    EmptyCollectionsJob(AppController controller, List<CollectionNode> collections, List<CollectionNode> emptied) {
        super();
        this.controller = controller;
        
        this.collections = collections;
        this.emptied = emptied;
    }
    
    final List<CollectionNode> collections;
    
    final List<CollectionNode> emptied;
    
    final AppController controller;
}
