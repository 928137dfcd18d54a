/*
 * Looks up the index named indexName on a collection and hands its key document and its remaining
 * options to the IndexOptions callback. A text index stores its keys as internal _fts and _ftsx
 * entries. Those two are replaced by one text key per field listed in the index weights. Only the
 * first index with a matching name is used; if none matches, the callback is not called.
 */
package unnamed;

import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.List;

class TextIndexUpdateJob extends DbTask {

	@Override
	public void execute() {
		final MongoClient client = (MongoClient) connection.getClient();
		
		final DB db = client.getDB(databaseName);
		
		final DBCollection collection = db.getCollection(collectionName);
		
		for (DBObject index : collection.getIndexInfo()) {
			final Object idxName = index.get("name");
			
			// Entries whose name is missing or is not a string are skipped.
			if (!(idxName instanceof String) || !indexName.equals(idxName)) {
				continue;
			}
			
			// The index description becomes a DocumentNode tree; its key field is removed further
			// down, so the options exclude the keys.
			final DocumentNode indexRoot = BsonValueFormatter.findKeyPath(index, "");
			final Field2 keysField = indexRoot.getField("key");
			
			if (keysField instanceof ObjectNode) {
				final ObjectNode objectNode = (ObjectNode) keysField;
				final ArrayList<Field2> fields = (ArrayList<Field2>) objectNode.getFields();
				boolean textIndex = false;
				loop:
				for (int i = 0; i < fields.size(); i++) {
					final Field2 field = fields.get(i);
					// _ftsx is rewritten only after an _fts entry with value text has been seen.
					if (field.getName().equals("_fts") && field.getValue().equals("text")) {
						textIndex = true;
					} else if (textIndex && field.getName().equals("_ftsx")) {
						// replace the internal text index keys by one text key per weighted field
						final Field2 weightsField = indexRoot.getField("weights");
						if (weightsField instanceof ObjectNode) {
							int included = 0;
							final ObjectNode weightsObject = (ObjectNode) weightsField;
							for (Field2 weightField : (List<Field2>) weightsObject.getFields()) {
								Field2 keyField = new Field2(keysField, weightField.getName(), BsonType.STRING, "text");
								// included is raised before use, so the weights go to i+1, i+2 and
								// so on. With _fts at 0, _ftsx at 1 and weights a and b, a lands
								// at 2 and b at 3.
								fields.add((included+=1) + i, keyField);
							}
						}
						// In that example, removing index 1 drops _ftsx and then removing index 0
						// drops _fts, leaving a and b with value text.
						fields.remove(i);
						fields.remove(i-1);
						break loop;
					}
				}
				// Keys are passed for every index with an object key field; indexes that are not
				// text indexes are passed unchanged.
				callback.setKeys(new DocumentNode(objectNode));
			}
			
			// The key field is removed after the keys are passed, so the options handed over next
			// hold everything except key.
			if (keysField != null) {
				indexRoot.removeField(keysField);
			}
			// Later indexes are not examined once the named one has been handled.
			callback.setOptions(indexRoot);
			break;
		}
	}

	TextIndexUpdateJob(AppController controller, ServerConnection connection, String databaseName, String collectionName, String indexName, IndexOptions callback) {
		super();
		this.controller = controller;
		
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.indexName = indexName;
		this.callback = callback;
	}

	final ServerConnection connection;

	final String databaseName;

	final String collectionName;

	final String indexName;

	final IndexOptions callback;

	final AppController controller;
}
