package unnamed;

import com.thoughtworks.xstream.XStream;

/**
 * A field rule: a field name together with the way it is matched
 * against field paths.
 */
public class FieldSpec 
{
	/**
	 * Written as the VERSION node by FieldRuleConverter.
	 */
	public static final String VERSION = "1";
	
	public String fieldName = "";
	public PathMatchType matchType = PathMatchType.ABSOLUTE_PATH;
	
	/**
	 * Constructor
	 * @param fieldName Name of field to included
	 * @param matchType Type of field match. 
	 */
	public FieldSpec(String fieldName, PathMatchType matchType)
	{
		this.fieldName = fieldName;
		this.matchType = matchType;
	}
	
	/**
	 * Constructor (Copy)
	 * @param src Source object.
	 */
	public FieldSpec(FieldSpec src)
	{
		this.fieldName = src.fieldName;
		this.matchType = src.matchType;
	}

	/**
	 * @return A hash code generated for this object.
	 */
	public int hashCode()
	{
		int result = 0;
    	result = 31 * result + fieldName.hashCode();
    	// Hashes the display text of matchType. This agrees with equals because each constant has
    	// distinct text.
    	result = 31 * result + matchType.toString().hashCode();
    	return result;
	}
	
	/**
	 * @return true if this object is equal to the passed rule object. (compares
	 * only values, not references).
	 */
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (! (obj instanceof FieldSpec)) return false;
		FieldSpec rule = (FieldSpec)obj;
		return (fieldName.equals(rule.fieldName) && matchType.equals(rule.matchType));
	}
	
	private static FieldRuleConverter converter = new FieldRuleConverter();
	
	/**
	 * Registers converters for this class, so it can be persisted as XML.
	 */
	public static void registerConverters(XStream xstream)
	{
		xstream.registerConverter(converter);
		// "MF" is the XML element name for a rule. Renaming it stops saved rules from being read
		// back.
		xstream.alias("MF", FieldSpec .class);
	}
}
