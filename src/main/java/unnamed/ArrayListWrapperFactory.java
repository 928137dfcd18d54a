/*
 * Wraps an object, cast to ArrayList, in an ArrayListIterable; any other type raises
 * ClassCastException.
 */
package unnamed;

import java.util.ArrayList;

public class ArrayListWrapperFactory implements IterableWrapperFactory {
	@Override
	public SizedIterable wrap(Object obj) {
		ArrayList list = (ArrayList)obj;
		return new ArrayListIterable(this, list);
	}
}
