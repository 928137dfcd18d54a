/*
 * Loads the index list of one collection, keeps the entries whose name equals the requested index
 * name, turns each into a document node and hands the result to the view on the UI thread.
 */
package unnamed;

import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.List;

class IndexPropertiesJob extends DbTask {
	final ServerConnection connection;
	final String databaseName;
	final String collection;
	final String indexName;
	final ResultClient view;
	final DefaultDispatcher controller;

	IndexPropertiesJob(final DefaultDispatcher controller, final ServerConnection connection, final String databaseName,
					   final String collection, final String indexName,
					   final ResultClient view) {
		this.controller = controller;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collection = collection;
		this.indexName = indexName;
		this.view = view;
	}

	@Override
	public void execute() {
		final MongoClient client = (MongoClient) connection.getClient();
		final DB db = client.getDB(databaseName);
		final DBCollection coll = db.getCollection(collection);

		final List indexes = coll.getIndexInfo();

		// These stay empty strings unless some index matches, so a result with no nodes also
		// carries no database or collection.
		String resultDb = "";
		String resultCollection = "";

		final List<DocumentNode> nodes = new ArrayList<DocumentNode>();
		for (final Object item : indexes) {
			final DBObject index = (DBObject) item;
			// The requested name is the receiver of equals, so indexName must not be null; an
			// entry with no name field simply doesn't match.
			if (indexName.equals(index.get("name"))) {
				resultDb = databaseName;
				resultCollection = collection;

				final DocumentNode node = BsonValueFormatter.findKeyPath(index, "");
				// Every matching entry gets this same label.
				final String name = "(1) {index properties}";
				node.setName(name);
				nodes.add(node);
			}
		}

		final QueryDetails details = new QueryDetails(resultDb, resultCollection);
		final QueryResult result = new QueryDetailsHolder(details);
		for (final DocumentNode node : nodes) {
			result.addResult(node);
		}

		view.asyncExecOnUiThread(() -> {
			view.onChanged();
			view.onDocumentShown(result, false);
		});
	}
}
