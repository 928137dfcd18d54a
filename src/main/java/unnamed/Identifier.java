package unnamed;

/**
 * An identifier according to the current parser 
 */
public class Identifier extends LiteralValue {
	
	protected Identifier(Object value) {
		// The value must be non-null, since toString is called on it.
		super(stripIdentifierQuotes(value.toString()), "IDENTIFIER");
	}
	
	protected Identifier(String tableName, Identifier id) {
		// Only the table part is stripped here; the identifier text is assumed to be stripped
		// already, for example `t` and x give t.x.
		super(String.format("%s.%s", stripIdentifierQuotes(tableName),
				id.getValue()), "NESTED IDENTIFIER");
	}
	
	@Override
	public final boolean isIdentifier() {
		return true;
	}
	
	/**
	 * Strips enclosing ticks or brackets from identifier names
	 */
	protected static String stripIdentifierQuotes(String name) {
		if(isWrappedWith(name, "`")) {
			// Inside backticks a doubled backtick stands for one, for example `a``b` gives a`b.
			return name.substring(1, name.length() - 1).replaceAll("``", "`");
		} else if(name.startsWith("[") && name.endsWith("]")) {
			return name.substring(1, name.length() - 1);
		} else return name;
	}
	
	/**
	 * Wraps an unquoted identifier in square brackets
	 */
	public static Identifier bracketed(String column) {
		// Quotes are removed before bracketing, so "col" becomes [col].
		final String def = String.format("[%s]", unquote(column));
		return new Identifier(def);
	}
}
