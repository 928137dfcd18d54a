/*
 * Wraps an object, cast to BasicDBList, in a BasicDBListIterable; any other type raises
 * ClassCastException.
 */
package unnamed;

import com.mongodb.BasicDBList;

public class BasicDBListWrapperFactory implements IterableWrapperFactory {
	@Override
	public SizedIterable wrap(Object obj) {
		BasicDBList list = (BasicDBList)obj;
		return new BasicDBListIterable(this, list);
	}
}
