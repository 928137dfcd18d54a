/*
 * Adapts an ArrayList to SizedIterable: size and iteration go straight to the list, and the
 * creating factory is kept alongside it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

class ArrayListIterable implements SizedIterable {
	final ArrayList list;
	final ArrayListWrapperFactory factory;

	ArrayListIterable(ArrayListWrapperFactory factory, ArrayList list) {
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
