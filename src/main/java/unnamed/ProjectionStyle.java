/*
 * Declares four constants with no fields or behaviour of their own.
 */
package unnamed;

public enum ProjectionStyle {
	NONE,
	FIELD_WITH_FULL_PATHNAME,
	FIELD_VALUE_ONLY,
	SORT_CLAUSE;
	
}
