/*
 * Parses a mode name back into one of the three comparison modes, falling back to ALL_FIELDS for
 * null or unrecognized text.
 */
package unnamed;

public enum ComparisonMode
{
	ALL_FIELDS, SPECIFIC_FIELDS, IGNORE_FIELDS;
	
	public static ComparisonMode fromString(String value)
	{
		if (ALL_FIELDS.toString().equals(value)) return ALL_FIELDS;
		if (SPECIFIC_FIELDS.toString().equals(value)) return SPECIFIC_FIELDS;
		if (IGNORE_FIELDS.toString().equals(value)) return IGNORE_FIELDS;
		return ALL_FIELDS;
	}
}
