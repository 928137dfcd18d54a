/*
 * Reads a collection's validation settings into a ValidatorConfig. It runs listCollections
 * filtered by name and takes the first matching entry of cursor.firstBatch; the validator document
 * is converted to a string, and validation level and action are copied when present as strings. A
 * command failure throws with the server's message.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

class ValidatorLoader extends DbTask {

	final ServerConnection connection;
	final String databaseName;
	final String collectionName;
	final ValidatorConfig options;
	final AppController context;

	ValidatorLoader(AppController ctx, ServerConnection connection, String databaseName, String collectionName,
			ValidatorConfig options) {
		this.context = ctx;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.options = options;
	}

	@Override
	public void execute() {
		MongoClient client = (MongoClient) connection.getClient();
		com.mongodb.DB db = client.getDB(databaseName);
		BasicDBObject filter = new BasicDBObject();
		filter.put("name", collectionName);
		BasicDBObject cmd = new BasicDBObject();
		// The filter restricts the listing to entries whose name equals the collection.
		cmd.append("listCollections", 1);
		cmd.append("filter", filter);
		CommandResult res = db.command(cmd);
		if (!res.ok()) {
			throw new IllegalArgumentException(res.getErrorMessage());
		}
		// If the batch is missing or not a list, options stay unchanged.
		Object o = DocumentUtils.getByPath(res, "cursor.firstBatch");
		if (!(o instanceof BasicBSONList)) {
			return;
		}
		BasicBSONList col = (BasicBSONList) o;
		int end = col.size();
		for (int i = 0; i < end; i++) {
			Object obj = col.get(i);
			if (!(obj instanceof DBObject)) {
				continue;
			}
			DBObject info = (DBObject) obj;
			// Entries that are not documents or not named exactly like the collection are skipped.
			if (!collectionName.equals(info.get("name"))) {
				continue;
			}
			Object validatorObj = DocumentUtils.getByPath(info, "options.validator");
			// The validator is converted with an empty starting path.
			options.document = BsonValueFormatter.findKeyPath((BSONObject) validatorObj, "");
			Object vlObj = DocumentUtils.getByPath(info, "options.validationLevel");
			Object vaObj = DocumentUtils.getByPath(info, "options.validationAction");
			// Non-string or missing values leave the previous option values in place.
			if (vlObj instanceof String) {
				options.validationLevel = (String) vlObj;
			}
			if (vaObj instanceof String) {
				options.validationAction = (String) vaObj;
			}
			// Stops after the first matching entry.
			break;
		}
	}
}
