/*
 * Removes every document matching a query from one collection and records the number removed in
 * the inherited affectedCount. Zero removals is not an error here.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

class RemoveDocumentsOperation extends ReadOnlyGuardedOperation {

    RemoveDocumentsOperation(DefaultDispatcher manager, ServerConnection connection, String databaseName, String collection,
              BasicDBObject query) {
        super(manager);
        this.manager = manager;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collection = collection;
        this.query = query;
    }

    final DefaultDispatcher manager;

    final ServerConnection connection;
    final String databaseName;
    final String collection;
    final BasicDBObject query;

    @Override
    public void execute() {
        // Set before the client lookup, so a null query, or a failure before the remove completes,
        // leaves the count at 0.
        affectedCount = 0;
        DBCollection coll = ((MongoClient) connection.getClient()).getDB(databaseName).getCollection(collection);

        if (query != null) {
            WriteResult wr = coll.remove(query, WriteConcern.ACKNOWLEDGED);

            affectedCount = wr.getN();
        }
    }

}
