/*
 * Removes one element from an array nested inside a document by rewriting the whole array.
 * execute() loads the document by _id and walks this.path with BsonValueFormatter.getNestedObject.
 * It deletes the entry named fieldName from the resulting BSON list in memory, then writes the
 * shortened list back with $set at element.getPath(). A missing document, a path that does not
 * lead to a list, or an update that matches nothing each raise IllegalArgumentException.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import java.util.List;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.pmw.tinylog.Logger;

class RemoveArrayElementOperation extends ReadOnlyGuardedOperation {
	final DefaultDispatcher view;
	
	RemoveArrayElementOperation(DefaultDispatcher view, ServerConnection serverConnection, String databaseName, String collectionName, Object documentId, List path, String fieldName, ArrayNode element) {
		super(view);
		this.view = view;
		this.connector = serverConnection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.documentId = documentId;
		this.path = path;
		this.fieldName = fieldName;
		this.element = element;
	}

	final ServerConnection connector;
	final String databaseName;
	final String collectionName;
	final Object documentId;
	final List path;
	final String fieldName;
	final ArrayNode element;

	@Override
	public void execute() {
		DB db = ((MongoClient) connector.getClient()).getDB(this.databaseName);
		DBCollection col = db.getCollection(this.collectionName);
		BasicDBObject lookup = new BasicDBObject("_id", this.documentId);
		DBObject doc = col.findOne(lookup);
		if (doc != null) {
			BSONObject lst = BsonValueFormatter.getNestedObject(doc, this.path);
			if (lst != null && lst instanceof BasicBSONList) {
				// BasicBSONList keys are index strings, so a fieldName of "1" turns [a, b, c] into
				// [a, c] and moves later elements down one place.
				lst.removeField(fieldName);
				
				// set the field with the updated list
				BasicDBObject updater = new BasicDBObject("$set", new BasicDBObject(element.getPath(), lst));
				Logger.debug(lookup);
				Logger.debug(updater);
				WriteResult result = col.update(lookup, updater, false, false, WriteConcern.ACKNOWLEDGED);
				affectedCount = result.getN();
				if (affectedCount < 1)
					throw new IllegalArgumentException("Could not remove element");
			} else {
				throw new IllegalArgumentException("Could not find array in document with id '" + this.documentId + "'");
			}
		} else {
			throw new IllegalArgumentException("Could not find document with id '" + this.documentId + "'");
		}
	}

}
