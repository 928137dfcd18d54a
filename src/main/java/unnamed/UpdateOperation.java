/*
 * Runs a caller-built update against one collection and records the count the server reports in
 * affectedCount. The write waits for acknowledgement, so driver errors propagate out of execute()
 * rather than being counted.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

/**
 * Performs an update in the background
 */
class UpdateOperation extends ReadOnlyGuardedOperation {
	final DefaultDispatcher view;

	UpdateOperation(DefaultDispatcher view, ServerConnection server, String db, String collectionName, BasicDBObject lookup, BasicDBObject updater, boolean multi, boolean throwOnNotUpdated) {
		super(view);
		this.view = view;
		this.connector = server;
		this.databaseName = db;
		this.collectionName = collectionName;
		this.query = lookup;
		this.update = updater;
		this.multi = multi;
		this.failIfNotUpdated = throwOnNotUpdated;
	}
	
	final ServerConnection connector;
	final String databaseName;
	final String collectionName;
	final BasicDBObject query;
	final BasicDBObject update;
	final boolean multi;
	final boolean failIfNotUpdated;
	
	@Override
	public void execute() {
		DB db = ((MongoClient) connector.getClient()).getDB(this.databaseName);
		DBCollection col = db.getCollection(this.collectionName);
		// Never upserts; with multi every matching document is updated, otherwise at most one
		// document is affected.
		WriteResult result = col.update(query, update, false, multi, WriteConcern.ACKNOWLEDGED);
		affectedCount = result.getN();
		// Zero matches are always logged as an error but throw only when failIfNotUpdated is set.
		// With multi the count can exceed one; for example, three matching documents give 3.
		if (affectedCount < 1) {
			Logger.error(result.toString());
			if (failIfNotUpdated) {
				throw new IllegalStateException("No documents updated");
			}
		} else {
			Logger.debug(result.toString());
		}
	}

}
