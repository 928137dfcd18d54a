package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.WriteConcern;

import java.util.List;

import org.bson.BSONObject;
import org.pmw.tinylog.Logger;

/**
 * Copies one field of a document to the counterpart document on the other side of a comparison:
 * the value read at the field's path in the stored source document is $set at the same path in
 * the target document, or the path is $unset there when the source no longer has it.
 */
class FieldSyncOperation extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String databaseName;
	final String collectionName;
	final Object documentId;
	final Field2 field;
	final ServerConnection targetConnection;
	final String targetDatabase;
	final String targetCollection;
	final Object targetDocumentId;

	FieldSyncOperation(DefaultDispatcher view, ServerConnection connection, String databaseName, String collectionName,
			Object documentId, Field2 field, ServerConnection targetConnection, String targetDatabase,
			String targetCollection, Object targetDocumentId) {
		super(view);
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.documentId = documentId;
		this.field = field;
		this.targetConnection = targetConnection;
		this.targetDatabase = targetDatabase;
		this.targetCollection = targetCollection;
		this.targetDocumentId = targetDocumentId;
	}

	@Override
	public void execute() {
		// The source is read from the server, so the copied value is the stored one, not what the
		// view shows.
		DBObject source = findSource(connection, databaseName, collectionName, documentId);
		BasicDBObject set = new BasicDBObject();
		BasicDBObject unset = new BasicDBObject();
		addValue(source, field, set, unset);
		// The number of updated target documents; 0 when there was nothing to write.
		affectedCount = updateTarget(targetConnection, targetDatabase, targetCollection, targetDocumentId, set, unset);
	}

	static DBObject findSource(ServerConnection connection, String databaseName, String collectionName,
			Object documentId) {
		DBCollection collection = connection.getClient().getDB(databaseName).getCollection(collectionName);
		DBObject document = collection.findOne(new BasicDBObject("_id", documentId));
		// A source document deleted in the meantime stops the copy before anything is written.
		if (document == null) {
			throw new IllegalArgumentException("Could not find document with id '" + documentId + "'");
		}
		return document;
	}

	/**
	 * Puts the field's stored value into set under its path, or the path into unset when the
	 * stored document does not have it.
	 */
	static void addValue(DBObject document, Field2 field, BasicDBObject set, BasicDBObject unset) {
		List<String> segments = field.getPathSegments();
		Object value = document;
		boolean found = true;
		for (String segment : segments) {
			// A missing key, or a segment that meets a value that is not a BSON object, means the
			// source lacks the path.
			if (value instanceof BSONObject && ((BSONObject) value).containsField(segment)) {
				value = ((BSONObject) value).get(segment);
			} else {
				found = false;
				break;
			}
		}
		// Example: segments [a, b, 0] give "a.b.0", the dotted form that $set and $unset expect.
		String path = String.join(".", segments);
		if (found) {
			set.put(path, value);
		} else {
			// $unset ignores the value given for a path; only the key matters.
			unset.put(path, "");
		}
	}

	static int updateTarget(ServerConnection connection, String databaseName, String collectionName, Object documentId,
			BasicDBObject set, BasicDBObject unset) {
		BasicDBObject update = new BasicDBObject();
		if (!set.isEmpty()) {
			update.put("$set", set);
		}
		if (!unset.isEmpty()) {
			update.put("$unset", unset);
		}
		// No paths at all: no update is sent and 0 is returned.
		if (update.isEmpty()) {
			return 0;
		}
		BasicDBObject selector = new BasicDBObject("_id", documentId);
		Logger.debug("q=" + selector + " u=" + update);
		DBCollection collection = connection.getClient().getDB(databaseName).getCollection(collectionName);
		// No upsert and at most one document; the write is acknowledged, so getN reports the match
		// count.
		int n = collection.update(selector, update, false, false, WriteConcern.ACKNOWLEDGED).getN();
		// A target that no longer exists is an error, not a silent no-op.
		if (n < 1) {
			throw new IllegalArgumentException("Could not find document with id '" + documentId + "'");
		}
		return n;
	}
}
