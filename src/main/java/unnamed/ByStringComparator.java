/*
 * Orders BsonType values by their toString text, case-sensitively; other argument types raise
 * ClassCastException.
 */
package unnamed;

import java.util.Comparator;

final class ByStringComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareByString((BsonType)o1, (BsonType)o2);
	}

	public int compareByString(BsonType o1, BsonType o2) {
		return o1.toString().compareTo(o2.toString());
	}
}
