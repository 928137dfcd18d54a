/*
 * Applies a caller-built update to one document, or to every matching document when multi is set,
 * and records the modified count in the inherited affectedCount. The update is used as given, so
 * it must already contain the rename operator and paths. Query and update are logged at debug
 * level before the write, and the write result after it.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

class RenameFieldOperation extends ReadOnlyGuardedOperation {

    RenameFieldOperation(DefaultDispatcher manager, ServerConnection connection, String databaseName, String collection,
              BasicDBObject query, BasicDBObject update, boolean multi) {
        super(manager);
        this.manager = manager;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collection = collection;
        this.query = query;
        this.update = update;
        this.multi = multi;
    }

    final DefaultDispatcher manager;

    final ServerConnection connection;
    final String databaseName;
    final String collection;
    final BasicDBObject query;
    final BasicDBObject update;
    final boolean multi;

    @Override
    public void execute() {
        DBCollection coll = ((MongoClient) connection.getClient()).getDB(databaseName).getCollection(collection);

        Logger.debug("q=" + query);
        Logger.debug("u=" + update);
        // Never upserts; with multi every matching document changes.
        WriteResult wr = coll.update(query, update, false, multi, WriteConcern.ACKNOWLEDGED);

        // getN comes from an acknowledged write, so it reflects the count the server reported.
        affectedCount = wr.getN();


        Logger.debug(wr.toString());

        // With multi set, zero matches is accepted; otherwise at least one document must
        // change.
        if (affectedCount < 1 && !multi) {
            throw new IllegalStateException("Field could not be renamed");
        }
    }

}
