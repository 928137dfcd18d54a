package unnamed;

/**
 * Chooses which value the comparator reads from each row.
 */
public enum SortKind {
	FIELD,
	ID_FIELD,  // sort on the parent's field
	ARRAY_INDEX,
	ARRAY_ELEMENT_VALUE, // sort on the array element itself
}
