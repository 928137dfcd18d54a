/*
 * Adapts a BasicDBList to SizedIterable by passing size and iteration straight to the list,
 * keeping the factory that created it.
 */
package unnamed;

import com.mongodb.BasicDBList;

import java.util.Iterator;

class BasicDBListIterable implements SizedIterable {
	final BasicDBList list;
	final BasicDBListWrapperFactory factory;

	BasicDBListIterable(BasicDBListWrapperFactory factory, BasicDBList list) {
		this.factory = factory;
		this.list = list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Iterator iterator() {
		return list.iterator();
	}
}
