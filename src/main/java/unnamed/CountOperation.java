/*
 * Counts the documents matching a query and stores the number in the first slot of the caller's
 * long[] array, which serves as the output because execute() returns nothing.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

import org.pmw.tinylog.Logger;

class CountOperation extends DbTask {
	final DefaultDispatcher view;

	CountOperation(DefaultDispatcher view, ServerConnection connector, String dbName, String col, int skip, int limit, BasicDBObject query, long[] result) {
		this.view = view;
		this.connector = connector;
		this.databaseName = dbName;
		this.collectionName = col;
		this.skip = skip;
		this.limit = limit;
		this.query = query;
		this.countResult = result;
	}

	final ServerConnection connector;
	final String databaseName;
	final String collectionName;
	final int skip;
	final int limit;
	final BasicDBObject query;
	final long[] countResult;

	@Override
	public void execute() {
		DB db = ((MongoClient) connector.getClient()).getDB(this.databaseName);
		DBCollection col = db.getCollection(this.collectionName);
		// With a skip or a limit, the count goes through a cursor whose size() applies both: 100
		// matches with skip 10 and limit 5 give 5. Otherwise the collection's own count is used.
		if (skip > 0 || limit > 0) {
			Logger.debug("using cursor to count");
			DBCursor cursor = col.find(query)
				.skip(skip)
				.limit(limit);
			countResult[0] = cursor.size();
			cursor.close();
		} else {
			Logger.debug("Getting count from collection");
			countResult[0] = col.count(query);
		}
	}

}
