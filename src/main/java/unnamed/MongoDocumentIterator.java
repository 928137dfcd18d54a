/*
 * Iterates over every document of one collection and turns each into a DocumentNode keyed by its
 * _id rendered as text; close releases the driver cursor.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;

public class MongoDocumentIterator implements ResultIterator {
	private final MongoCursor iterator;
	
	public MongoDocumentIterator(ServerConnection connection, String database, String collection){
		MongoClient client = (MongoClient) connection.getClient();
		final MongoDatabase db = client.getDatabase(database);		
		final MongoCollection coll = db.getCollection(collection, DBObject.class);
		// An empty filter document matches all documents in the collection.
		this.iterator = coll.find(new BasicDBObject()).iterator();
	}
	
	@Override
	public void close() {
		this.iterator.close();
	}

	@Override
	public boolean hasNext() {
		return this.iterator.hasNext();
	}
	
	public DocumentNode nextDocument(){
		DBObject obj = (DBObject) this.iterator.next();
		// The _id text becomes the key of the produced node.
		String idString = TextUtils.asString(obj.get("_id"));
		
		return BsonValueFormatter.findKeyPath(obj, idString);
	}

	@Override
	public Object next() {
		return nextDocument();
	}	
}
