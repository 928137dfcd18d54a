/*
 * Applies a ValidatorConfig to an existing collection with one collMod command that sets
 * validator, validation level and validation action together. A response that is not ok throws
 * IllegalArgumentException with the server's error message.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.MongoClient;

class ValidatorUpdateTask extends DbTask {

	final ServerConnection connection;
	final String databaseName;
	final String collectionName;
	final ValidatorConfig options;
	final AppController context;

	ValidatorUpdateTask(AppController ctx, ServerConnection connection, String databaseName, String collectionName,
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
		BasicDBObject cmd = new BasicDBObject();
		cmd.append("collMod", collectionName);
		// The stored validator string is converted back to a document before sending.
		cmd.append("validator", BsonValueFormatter.toDBObject(options.document));
		cmd.append("validationLevel", options.validationLevel);
		cmd.append("validationAction", options.validationAction);
		CommandResult res = db.command(cmd);
		if (!res.ok()) {
			throw new IllegalArgumentException(res.getErrorMessage());
		}
	}
}
