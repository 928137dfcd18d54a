/*
 * Drops each given index through the MongoDB driver, finding database and collection from the
 * index node's parent collection. Dropped nodes are appended to the caller's droppedIndexes list.
 */
package unnamed;

import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import java.util.List;

class DropIndexesTask extends DbTask {

	final List indexes;
	final List droppedIndexes;
	final AppController context;

	DropIndexesTask(AppController ctx, List indexes, List droppedIndexes) {
		this.context = ctx;
		this.indexes = indexes;
		this.droppedIndexes = droppedIndexes;
	}

	@Override
	public void execute() {

		for (Object arg : indexes) {

			IndexNode node = (IndexNode) arg;
			CollectionNode base = node.getCollection();
			if (base == null) {
				throw new IllegalStateException("Couldn't determine collection of this index");
			}
			ServerConnection con = base.getConnection();
			if (con == null) {
				throw new IllegalStateException("Currently not connected");
			}

			MongoClient client = (MongoClient) con.getClient();
			com.mongodb.DB db = client.getDB(base.getDatabaseName());
			DBCollection col = db.getCollection(base.getName());
			col.dropIndex(node.getName());

			// If a later index fails, this list still names the ones already dropped.
			droppedIndexes.add(node);
		}
	}
}
