/*
 * Describes a find query (database, collection, filter, projection, sort, skip, limit) and hands
 * out DBCursor objects for it. A description built from an existing cursor keeps that cursor, so
 * the first getCursor call returns it; every other call opens a new cursor from the stored fields.
 * The caller owns each cursor returned, and closeCursor closes only a kept cursor that was never
 * handed out.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.client.model.DBCollectionFindOptions;

import java.lang.reflect.Field;

import org.pmw.tinylog.Logger;

public class QueryDetails extends QueryDescriptor {

	/**
	 * Number of documents per batch for every cursor opened here.
	 */
	private static final int batchSize = 1000;
	private DBCursor cursor = null;

	
	public QueryDetails(String db, String coll, BasicDBObject query, BasicDBObject projection, BasicDBObject sort, int skip, int limit) {
		super(db, coll, query, projection, sort, skip, limit);
	}

	public QueryDetails(String db, String coll, String query, String projection, String sort, int skip, int limit) {
		super(db, coll, query, projection, sort, skip, limit);
	}

	public QueryDetails(String db, String coll) {
		super(db, coll);
	}

	public QueryDetails(DBCursor cur) {
		// Query and projection go through toJsonObject, skip through skipOf, and sort is passed as
		// null.
		super(cur.getCollection().getDB().getName(), cur.getCollection().getName(), 
					toJsonObject(cur.getQuery()), 
					toJsonObject(cur.getKeysWanted()), 
					null, //sort
					skipOf(cur), 
					cur.getLimit());
		cursor = cur;
	}

	/**
	 * The 3.x driver's DBCursor keeps its skip in its find options and has no getter for it.
	 */
	static int skipOf(DBCursor cur) {
		// Reads the private findOptions field by reflection; any failure is logged and gives 0,
		// meaning no skip.
		try {
			Field options = DBCursor.class.getDeclaredField("findOptions");
			options.setAccessible(true);
			return ((DBCollectionFindOptions) options.get(cur)).getSkip();
		}
		catch (ReflectiveOperationException | RuntimeException e) {
			Logger.warn(e, "Cannot read the skip of a cursor");
			return 0;
		}
	}

	private static BasicDBObject toJsonObject(DBObject dbo) {
		if (dbo == null)
			return null;

		// Round-trips the object through readable JSON into a new BasicDBObject; text that the
		// parser rejects yields an empty object.
		String str = JsonFactory.createReadableSerializers().serialize(dbo);

		JsonToBsonParser parser = new JsonToBsonParser(); 

        try {
			return parser.parse(str);
		} catch (JsonParseException e) {
			return new BasicDBObject();
		}
	}

	public DBCursor getCursor(ServerConnection conn) {
		// A kept cursor is returned and the field cleared, so it is handed out only once.
		return cursor == null ? openCursor(conn) : remove();
	}

	private DBCursor remove() {
		  DBCursor c = cursor;
		  cursor = null;
		  return c;
	}
	
	private DBCursor openCursor(ServerConnection conn) {
		MongoClient mc = (MongoClient)conn.getClient();

		DBCursor cursor = mc.getDB(getDatabase())
			.getCollection(getCollection())
			.find(getFilter(), getProjection());

		BasicDBObject sort = getSort();
		// Sort applies only when non-empty, and skip and limit only when positive, so 0 means
		// none.
		if (sort != null && sort.size() > 0)
			cursor = cursor.sort(sort);

		int skip = getSkip();
		if (skip > 0)
			cursor = cursor.skip(skip);

		int limit = getLimit();
		if (limit > 0)
			cursor = cursor.limit(limit);

		cursor.batchSize(batchSize);

		Logger.debug("Opened " + cursor + " in QueryDetails");

		return cursor;
	}

	public void closeCursor() {
		// Any error from close is swallowed, and the field is cleared either way.
		if (cursor != null) {
			try {
				Logger.debug("Closing " + cursor + " from QueryDetails");
				cursor.close();
			} catch (Throwable e) {
				// do nothing
			} finally {
				cursor = null;
			}
		}
	}
}
