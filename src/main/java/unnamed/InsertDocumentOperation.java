/*
 * Inserts one caller-supplied document into the named database and collection.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

class InsertDocumentOperation extends ReadOnlyGuardedOperation {
	final DefaultDispatcher view;

	InsertDocumentOperation(DefaultDispatcher view, ServerConnection serverConnection, String db, String collectionName, BasicDBObject doc) {
		super(view);
		this.view = view;
		this.connector = serverConnection;
		this.databaseName = db;
		this.collectionName = collectionName;
		this.document = doc;
	}

	final ServerConnection connector;
	final String databaseName;
	final String collectionName;
	final BasicDBObject document;

	@Override
	public void execute() {
		DB db = ((MongoClient) connector.getClient()).getDB(this.databaseName);
		DBCollection col = db.getCollection(this.collectionName);
		// ACKNOWLEDGED makes the call wait for the server's reply, so a rejected insert, such as
		// one with a duplicate _id, surfaces as an exception out of execute() instead of being
		// lost.
		col.insert(document, WriteConcern.ACKNOWLEDGED);
	}

}
