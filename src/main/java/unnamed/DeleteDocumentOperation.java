/*
 * Deletes the documents matching a query from one collection and stores how many went in the
 * inherited affectedCount, failing when none did.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

class DeleteDocumentOperation extends ReadOnlyGuardedOperation {

    DeleteDocumentOperation(DefaultDispatcher manager, ServerConnection connection, String databaseName, String collection, BasicDBObject query) {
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
        // The connection's client must be a MongoClient, or the cast fails.
        DBCollection coll = ((MongoClient) connection.getClient()).getDB(databaseName).getCollection(collection);

        // An acknowledged write is needed so that getN reports the real number removed.
        WriteResult wr = coll.remove(query, WriteConcern.ACKNOWLEDGED);

        affectedCount = wr.getN();

        // Zero removed is treated as an error, so a query matching nothing throws after
        // affectedCount is set to 0.
        if (affectedCount < 1) {
            throw new IllegalStateException("No document deleted");
        }
    }

}
