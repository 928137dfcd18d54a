/*
 * Builds an index on one collection with the MongoDB driver and verifies that the server really
 * created it. When dropExisting is set, a same-named index is dropped first and droppedFlag[0] is
 * set, so ConfirmIndexTask can remove the old node afterwards. A build that reports success but
 * lists no index named expectedName throws.
 */
package unnamed;

import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.List;

class CreateIndexTask extends DbTask {

	final ServerConnection connection;
	final String databaseName;
	final String collectionName;
	final boolean dropExisting;
	final String indexName;
	final boolean[] droppedFlag;
	final DBObject keys;
	final DBObject indexOptions;
	final String expectedName;
	final AppController context;

	CreateIndexTask(
			AppController context,
			ServerConnection connection,
			String databaseName,
			String collectionName,
			boolean dropExisting,
			String indexName,
			boolean[] droppedFlag,
			DBObject keys,
			DBObject indexOptions,
			String expectedName) {
		this.context = context;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.dropExisting = dropExisting;
		this.indexName = indexName;
		this.droppedFlag = droppedFlag;
		this.keys = keys;
		this.indexOptions = indexOptions;
		this.expectedName = expectedName;
	}

	@Override
	public void execute() {

		MongoClient client = (MongoClient) connection.getClient();
		com.mongodb.DB db = client.getDB(databaseName);
		DBCollection col = db.getCollection(collectionName);

		// The flag is set before createIndex runs, so it stays true even if the build fails.
		if (dropExisting) {
			List<DBObject> indexes = col.getIndexInfo();
			int end = indexes.size();
			for (int i = 0; i < end; i++) {
				DBObject row = indexes.get(i);
				if (indexName.equals(row.get("name"))) {
					col.dropIndex(indexName);
					droppedFlag[0] = true;
				}
			}
		}

		// Any driver exception here ends execute before the verification below.
		col.createIndex(keys, indexOptions);

		// Reads the index list again and checks the names; createIndex alone returned no error
		// even when nothing new was built.
		List<DBObject> indexes = col.getIndexInfo();
		boolean found = false;
		int end = indexes.size();
		for (int i = 0; i < end; i++) {
			DBObject row = indexes.get(i);
			if (expectedName.equals(row.get("name"))) {
				found = true;
				break;
			}
		}
		if (!found) {
			throw new IllegalArgumentException("The build returned no error, but the new index was not "
					+ "created.\nProbably, another index with the exact same key set already exists.");
		}
	}
}
