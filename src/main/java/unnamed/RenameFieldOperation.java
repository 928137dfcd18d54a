package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

/**
 * Applies an update the caller has already built to the documents matching the query.
 */
class RenameFieldOperation extends ReadOnlyGuardedOperation {

    RenameFieldOperation(DefaultDispatcher manager, ServerConnection connection, String databaseName, String collection,
              BasicDBObject query, BasicDBObject update, boolean upsert) {
        super(manager);
        this.manager = manager;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collection = collection;
        this.query = query;
        this.update = update;
        this.upsert = upsert;
    }

    final DefaultDispatcher manager;

    final ServerConnection connection;
    final String databaseName;
    final String collection;
    final BasicDBObject query;
    final BasicDBObject update;
    final boolean upsert;

    @Override
    public void execute() {
        DBCollection coll = ((MongoClient) connection.getClient()).getDB(databaseName).getCollection(collection);

        Logger.debug("q=" + query);
        Logger.debug("u=" + update);
        // The upsert flag is passed in the multi position, so when it is true every match changes;
        // upsert itself stays off.
        WriteResult wr = coll.update(query, update, false, upsert, WriteConcern.ACKNOWLEDGED);

        affectedCount = wr.getN();


        Logger.debug(wr.toString());

        // When that flag is set, zero matches is accepted; otherwise at least one document must
        // change.
        if (affectedCount < 1 && !upsert) {
            throw new IllegalStateException("Field could not be renamed");
        }
    }

}
