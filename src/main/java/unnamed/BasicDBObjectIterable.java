/*
 * Adapts a BasicDBObject to SizedIterable: the size is its key count, and iteration walks its
 * entry set through an EntryIterator that also receives this wrapper.
 */
package unnamed;

import com.mongodb.BasicDBObject;

import java.util.Iterator;

class BasicDBObjectIterable implements SizedIterable {
	final BasicDBObject dbObject;
	final BasicDBObjectWrapperFactory factory;

	BasicDBObjectIterable(BasicDBObjectWrapperFactory factory, BasicDBObject dbObject) {
		this.factory = factory;
		this.dbObject = dbObject;
	}

	@Override
	public int getSize() {
		return dbObject.size();
	}

	@Override
	public Iterator iterator() {
		final Iterator iter = dbObject.entrySet().iterator();
		return new EntryIterator(this, iter);
	}
}
