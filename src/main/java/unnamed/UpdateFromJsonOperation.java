/*
 * Applies a caller-built update to one document and then reloads it. execute() sends the update
 * without upsert and throws if nothing matched. It then re-reads with the same query and stores in
 * documents[0] the value that BsonValueFormatter.findKeyPath locates in the reloaded document
 * under the existing node's name.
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

class UpdateFromJsonOperation extends ReadOnlyGuardedOperation {
	final DefaultDispatcher view;
	
	UpdateFromJsonOperation(DefaultDispatcher view, ServerConnection server, String db, String collectionName, BasicDBObject lookup, BasicDBObject updater, DocumentNode[] results, DocumentNode existing) {
		super(view);
		this.view = view;
		this.connector = server;
		this.databaseName = db;
		this.collectionName = collectionName;
		this.query = lookup;
		this.update = updater;
		this.documents = results;
		this.document = existing;
	}
	
	final ServerConnection connector;
	final String databaseName;
	final String collectionName;
	final BasicDBObject query;
	final BasicDBObject update;
	final DocumentNode[] documents;
	final DocumentNode document;
	
	@Override
	public void execute() {
		DB db = ((MongoClient) connector.getClient()).getDB(this.databaseName);
		DBCollection col = db.getCollection(this.collectionName);
		WriteResult result = col.update(query, update, false, false, WriteConcern.ACKNOWLEDGED);
		affectedCount = result.getN();
		if (affectedCount < 1) {
			Logger.error("UpdateFromJson: " + result.toString());
			throw new IllegalStateException("No documents were updated");
		} else {
			Logger.debug(result.toString());
			// The same query is reused here, so if the update changed a field the query matches
			// on, the reload finds nothing and this throws even though the write succeeded.
			DBObject updated = col.findOne(query);
			if (updated != null) {
				documents[0] = BsonValueFormatter.findKeyPath(updated, document.getName());
			} else {
				Logger.error("Failed to refresh document after JSON update");
				throw new IllegalStateException("Failed to refresh document");
			}
		}
	}

}
