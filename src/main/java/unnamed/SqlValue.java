package unnamed;

import java.util.regex.Pattern;

/**
 * <b>A single constant value</b> together with the name of its type.
 */
public class SqlValue extends Expression {
	protected final String typeName;
	
	protected SqlValue(Object value) {
		// Without an explicit type name, the class simple name is upper-cased, for example an
		// Integer gives "INTEGER".
		this(value, value != null ? value.getClass().getSimpleName()
				.toUpperCase() : "NULL");	
	}
	
	protected SqlValue(Object value, String typeName) {
		super(value);
		this.typeName = typeName;	
	}
	
	@Override
	public String toString() {
		return String.format("%s (%s)", super.toString(), this.typeName);
	}
	
	/**
	 * Unquotes a literal wrapped in double or single quotes
	 * @param value the string value to unquote
	 * @return the unwrapped value, or the original value if not wrapped
	 */
	protected static String unquote(String value) {
		// Only a matching pair counts: "'a\"" and a lone quote character are returned unchanged.
		if(isWrappedWith(value, "\"") || isWrappedWith(value, "\'")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}
	
	/**
	 * Indicates if the given string starts and ends with the wrapper
	 * @param value the string to inspect for boundaries
	 * @param wrapper the string to check the start and end boundaries against
	 * @return true if the given string starts and ends with the wrapper
	 */
	protected static boolean isWrappedWith(String value, String wrapper) {
		// A string no longer than the wrapper, such as a lone quote, is not wrapped.
		return value.length() >= 2 * wrapper.length() && value.startsWith(wrapper) && value.endsWith(wrapper);
	}
	
	@Override
	public Object getValue() {
		return this.rawValue();
	}

	/**
	 * A constant is handed to the driver as it is.
	 */
	@Override
	public Object toValue() {
		return this.rawValue();
	}
	
	/**
	 * Verifies that an expression exists and also implements {@link LiteralValue} as an identifier
	 * @param expression the expression to check 
	 * @return true if the given expression is a literal and an identifier
	 */
	protected static boolean isIdentifierValue(Expression expression) {
		return expression != null && expression instanceof LiteralValue && ((LiteralValue) expression).isIdentifier();
	}
	
	/**
	 * Makes a {@link SqlValue} from an object, depending on the value type
	 */
	public static SqlValue fromObject(Object value) {
		if(value == null) {
			// The shared NULL instance is returned, so null values can be compared by identity.
			return NullValue3.NULL_VALUE;
		} 
		else if(value instanceof String) {
			final String unquoted = unquote((String) value);
			// Doubled double quotes inside a double-quoted literal collapse to one, for example
			// "a""b" gives a"b; single-quoted text is left as is.
			final String def = isWrappedWith((String)value, "\"") 
					? unquoted.replaceAll("\"\"", "\"") 
						: unquoted;
			return new LiteralValue(def, "STRING");
		}
		else if(value instanceof Pattern) {
			return new PatternValue((Pattern) value);
		} 
		else return new SqlValue(value);
	}
}
