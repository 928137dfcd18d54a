/*
 * Orders BsonType values by comparing their toString text with case-sensitive String.compareTo; an
 * argument of any other type raises ClassCastException.
 */
package unnamed;

import java.util.Comparator;

class BsonTypeStringComparator implements Comparator {
	final BsonValueFormatter formatter;

	BsonTypeStringComparator(BsonValueFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByString((BsonType)o1, (BsonType)o2);
	}

	public int compareByString(BsonType o1, BsonType o2) {
		return o1.toString().compareTo(o2.toString());
	}
}
