package unnamed;

/**
 * Defines how a field name is matched against a field path.
 */
public enum PathMatchType
{
	ABSOLUTE_PATH,
	ANY_OCCURRENCE,
	N_A;

	public String toString()
	{
		// This text is what the converter writes to XML and what fromString parses back.
		if (this == ABSOLUTE_PATH) return "Absolute Path";
		if (this == ANY_OCCURRENCE) return "Any Occurrence";
		if (this == N_A) return "n/a";
		return super.toString();
	}
	
	public static PathMatchType fromString(String value)
	{
		if (ABSOLUTE_PATH.toString().equals(value)) return ABSOLUTE_PATH;
		if (ANY_OCCURRENCE.toString().equals(value)) return ANY_OCCURRENCE;
		// Null or unknown text becomes N_A, which FieldList.contains treats as an exact-path
		// match.
		return N_A;
	}
}
