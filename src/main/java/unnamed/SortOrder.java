package unnamed;

import java.util.Comparator;
import java.util.List;

/**
 * Order of the chosen export fields: by name (with or without case), or natural, the order in
 * which the schema scan discovered them.
 */
enum SortOrder {
	ALPHABETICAL_CASE_SENSITIVE,
	ALPHABETICAL_CASE_INSENSITIVE,
	NATURAL;

	/**
	 * Sorts the fields in place. Natural order follows fieldOrder, the full names in discovery
	 * order; names not in it go last.
	 */
	void sort(List<String> fieldOrder, List fields) {
		Comparator<Field2> comparator;
		switch (this) {
		case ALPHABETICAL_CASE_INSENSITIVE:
			comparator = Comparator.comparing(Field2::getFullName, String.CASE_INSENSITIVE_ORDER);
			break;
		case NATURAL:
			comparator = Comparator.comparingInt(f -> {
				// indexOf scans the list on every comparison, so the cost grows with both list
				// sizes.
				int index = fieldOrder.indexOf(f.getFullName());
				// Unknown names sort after all known ones; List.sort is stable, so they keep their
				// relative order.
				return index < 0 ? Integer.MAX_VALUE : index;
			});
			break;
		// ALPHABETICAL_CASE_SENSITIVE also lands here.
		default:
			comparator = Comparator.comparing(Field2::getFullName);
			break;
		}
		((List<Field2>) fields).sort(comparator);
	}
}
