package unnamed;

/**
 * A simple scalar value with a type name
 */
public class LiteralValue extends SqlValue {
	
	protected LiteralValue(String value, String typeName) {
		super(value, typeName);
	}

	// Indicates if this is an identifier value
	public boolean isIdentifier() {
		// Only Identifier overrides this to true.
		return false;
	}
}
