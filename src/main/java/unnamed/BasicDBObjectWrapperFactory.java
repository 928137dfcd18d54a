/*
 * Wraps an object, cast to BasicDBObject, in a BasicDBObjectIterable; any other type raises
 * ClassCastException.
 */
package unnamed;

import com.mongodb.BasicDBObject;

public class BasicDBObjectWrapperFactory implements IterableWrapperFactory {
	@Override
	public SizedIterable wrap(Object obj) {
		BasicDBObject bdbo = (BasicDBObject)obj;
		return new BasicDBObjectIterable(this, bdbo);
	}
}
