/*
 * Adds a field to one document only after checking that the field is new. execute() first fetches
 * the document matching query and rejects the call if nothing matches or if
 * BsonValueFormatter.hasPath finds fieldName already present. It then sends the caller-built
 * update without upsert and for at most one document, and stores the count the server reports in
 * affectedCount. When failIfNotUpdated is set, a count of zero throws.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

class AddFieldOperation extends ReadOnlyGuardedOperation {
	final DefaultDispatcher view;

	AddFieldOperation(DefaultDispatcher view, ServerConnection serverConnection, String databaseName, String collectionName, BasicDBObject lookup, String fieldName, BasicDBObject updater, boolean throwOnNotUpdated) {
		super(view);
		this.view = view;
		this.connector = serverConnection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.query = lookup;
		this.fieldName = fieldName;
		this.update = updater;
		this.failIfNotUpdated = throwOnNotUpdated;
	}

	final ServerConnection connector;
	final String databaseName;
	final String collectionName;
	final BasicDBObject query;
	final String fieldName;
	final BasicDBObject update;
	final boolean failIfNotUpdated;

	@Override
	public void execute() {
		DB db = ((MongoClient) connector.getClient()).getDB(this.databaseName);
		DBCollection col = db.getCollection(this.collectionName);
		// Only the first match is inspected, and the check and the write are two separate round
		// trips.
		DBObject doc = col.findOne(query);
		if (doc != null) {
			if (BsonValueFormatter.hasPath(doc, fieldName)) {
				throw new IllegalArgumentException("'" + fieldName + "' already exists in the document");
			}
		} else {
			throw new IllegalArgumentException("Could not find document");
		}
		WriteResult result = col.update(query, update, false, false, WriteConcern.ACKNOWLEDGED);
		affectedCount = result.getN();
		Logger.debug(result.toString());
		if (affectedCount < 1 && failIfNotUpdated) {
			throw new IllegalStateException("No documents updated");
		}
	}

}
