/*
 * A QueryDetails with no sort, skip 0 and limit 1, so every cursor it opens returns at most one
 * document.
 */
package unnamed;

import com.mongodb.BasicDBObject;

public class SingleResultQueryDetails extends QueryDetails {

	public SingleResultQueryDetails(String db, String coll, BasicDBObject query, BasicDBObject projection) {
		super(db, coll, query, projection, null, 0, 1);
	}

	public SingleResultQueryDetails(String db, String coll, String query, String projection) {
		super(db, coll, query, projection, null, 0, 1);
	}

}
