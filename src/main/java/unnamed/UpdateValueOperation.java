/*
 * Writes a new value in up to two steps: an optional preliminary update on the single document
 * matched by firstQuery, then the main update of query with replacement. The main update changes
 * one document, or every match when multi is set. Only the main write's count goes into the
 * inherited affectedCount, and a count of zero throws.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

class UpdateValueOperation extends ReadOnlyGuardedOperation {

    UpdateValueOperation(DefaultDispatcher manager, ServerConnection connection, String databaseName, String collection,
              BasicDBObject update, BasicDBObject firstQuery, BasicDBObject query, BasicDBObject replacement,
              boolean multi) {
        super(manager);
        this.manager = manager;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collection = collection;
        this.update = update;
        this.firstQuery = firstQuery;
        this.query = query;
        this.replacement = replacement;
        this.multi = multi;
    }

    final DefaultDispatcher manager;

    final ServerConnection connection;
    final String databaseName;
    final String collection;
    final BasicDBObject update;
    final BasicDBObject firstQuery;
    final BasicDBObject query;
    final BasicDBObject replacement;
    final boolean multi;

    @Override
    public void execute() {
        DB db = ((MongoClient) connection.getClient()).getDB(databaseName);
        DBCollection coll = db.getCollection(collection);

        WriteResult wr;

        // When update is non-null, firstQuery must be non-null too; this first write's result is
        // only logged.
        if (update != null) {
            Logger.debug("q=" + firstQuery.toString());
            Logger.debug("u=" + update.toString());
            wr = coll.update(firstQuery, update, false, false, WriteConcern.ACKNOWLEDGED);
            Logger.debug(wr.toString());
        }

        // query and replacement are required, because their toString calls run whether or not the
        // first update did.
        Logger.debug("q=" + query.toString());
        Logger.debug("u=" + replacement.toString());
        wr = coll.update(query, replacement, false, multi, WriteConcern.ACKNOWLEDGED);

        affectedCount = wr.getN();

        Logger.debug(wr.toString());

        // The zero check applies even with multi set, unlike in the rename operation.
        if (affectedCount < 1) {
            throw new IllegalStateException("New value could not be written into document");
        }
    }

}
