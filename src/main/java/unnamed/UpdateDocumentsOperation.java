/*
 * Sends a caller-built update to one collection, with caller-chosen upsert and multi flags, and
 * stores the server's count in the inherited affectedCount. No count is rejected, so zero matches
 * completes without error.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

class UpdateDocumentsOperation extends ReadOnlyGuardedOperation {

    UpdateDocumentsOperation(DefaultDispatcher manager, ServerConnection connection, String databaseName, String collection,
              BasicDBObject query, BasicDBObject update, boolean upsert, boolean multi) {
        super(manager);
        this.manager = manager;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collection = collection;
        this.query = query;
        this.update = update;
        this.upsert = upsert;
        this.multi = multi;
    }

    final DefaultDispatcher manager;

    final ServerConnection connection;
    final String databaseName;
    final String collection;
    final BasicDBObject query;
    final BasicDBObject update;
    final boolean upsert;
    final boolean multi;

    @Override
    public void execute() {

        // Cleared first, so if the client lookup or the update throws, affectedCount reads 0
        // rather than an earlier value.
        affectedCount = 0;

        affectedCount = ((MongoClient) connection.getClient()).getDB(databaseName).getCollection(collection)
                .update(query, update, upsert, multi, WriteConcern.ACKNOWLEDGED).getN();
    }
}
