/*
 * Drops each given collection through the MongoDB driver, resolving database and connection from
 * the tree node. Each node that was dropped is appended to droppedCollections, which the caller
 * passes in.
 */
package unnamed;

import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import java.util.List;

class DropCollectionsTask extends DbTask {

	final List collections;
	final List droppedCollections;
	final AppController context;

	DropCollectionsTask(AppController ctx, List collections, List droppedCollections) {
		this.context = ctx;
		this.collections = collections;
		this.droppedCollections = droppedCollections;
	}

	@Override
	public void execute() {

		// Elements must be ChildNode; a missing database, server or connection throws and stops
		// the loop, leaving earlier drops in place and recorded.
		for (Object arg : collections) {

			ChildNode node = (ChildNode) arg;
			DatabaseNode base = node.getDatabaseNode();
			if (base == null) {
				throw new IllegalStateException("Couldn't determine database for '" + node.getName() + "'");
			}
			ConnectionNode conNode = base.getServer();
			if (conNode == null) {
				throw new IllegalStateException("No connection found for '" + node.getName() + "'");
			}
			ServerConnection con = conNode.getConnection();
			if (con == null) {
				throw new IllegalStateException("No connection available for '" + node.getName() + "'");
			}

			MongoClient client = (MongoClient) con.getClient();
			com.mongodb.DB db = client.getDB(base.getName());
			DBCollection col = db.getCollection(node.getName());
			col.drop();

			// Added only after drop() returned, so the list holds exactly the collections that
			// were dropped.
			droppedCollections.add(node);
		}
	}
}
