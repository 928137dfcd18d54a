/*
 * Loads the source document by id once, lets FieldSyncOperation.addValue add a $set or $unset
 * entry for every listed field, then sends them all to the target document as one update.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.List;

/**
 * Copies several fields or array elements of one document to the counterpart document on the
 * other side of a comparison, in a single update (see FieldSyncOperation).
 */
class FieldsSyncOperation extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String databaseName;
	final String collectionName;
	final Object documentId;
	final List fields;
	final ServerConnection targetConnection;
	final String targetDatabase;
	final String targetCollection;
	final Object targetDocumentId;

	FieldsSyncOperation(DefaultDispatcher view, ServerConnection connection, String databaseName,
			String collectionName, Object documentId, List fields, ServerConnection targetConnection,
			String targetDatabase, String targetCollection, Object targetDocumentId) {
		super(view);
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.documentId = documentId;
		this.fields = fields;
		this.targetConnection = targetConnection;
		this.targetDatabase = targetDatabase;
		this.targetCollection = targetCollection;
		this.targetDocumentId = targetDocumentId;
	}

	@Override
	public void execute() {
		DBObject source = FieldSyncOperation.findSource(connection, databaseName, collectionName, documentId);
		BasicDBObject set = new BasicDBObject();
		BasicDBObject unset = new BasicDBObject();
		// Each element is cast to Field2; two fields with the same path leave a single entry,
		// written by the later one.
		for (Object field : fields) {
			FieldSyncOperation.addValue(source, (Field2) field, set, unset);
		}
		// An empty field list sends no update and counts 0; a missing source document or an
		// unmatched target throws IllegalArgumentException.
		affectedCount = FieldSyncOperation.updateTarget(targetConnection, targetDatabase, targetCollection,
				targetDocumentId, set, unset);
	}
}
