/*
 * Drops the view's collection and recreates it under newName in the database named by the
 * DatabaseNode. The create command carries the view's stored options. A command result that
 * reports failure is turned into an exception carrying the server's message.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

class RecreateCollectionJob extends DbTask {
	@Override
	public void execute() {
		MongoClient client = (MongoClient) connection.getClient();
		DB db = client.getDB(database.getName());
		DBCollection coll = db.getCollection(collectionItem.getName());
		// The old name is freed first, which lets newName be the same as the old name.
		coll.drop();
		// create comes first, since the server takes the first key as the command name; the
		// options document holds the other fields of the command.
		DBObject createCommand = new BasicDBObject("create", newName);
		// The stored options are converted to a DBObject and merged after the create key, so they
		// become the command's other fields.
		createCommand.putAll(BsonValueFormatter.toDBObject(collectionItem.getViewData().getOptions()));
		CommandResult result = db.command(createCommand);

		// The result is checked explicitly, so a command that reports failure becomes an
		// IllegalStateException.
		if (!result.ok()) {
			throw new IllegalStateException(result.getErrorMessage());
		}
	}

	RecreateCollectionJob(AppController controller, ServerConnection connection, DatabaseNode database,
			ViewNode collectionItem, String newName) {
		super();
		this.controller = controller;

		this.connection = connection;
		this.database = database;
		this.collectionItem = collectionItem;
		this.newName = newName;
	}

	final ServerConnection connection;

	final DatabaseNode database;

	final ViewNode collectionItem;

	final String newName;

	final AppController controller;
}
