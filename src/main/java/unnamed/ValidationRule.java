package unnamed;

/**
 * An interface for validation of arguments.
 * 
 */
@FunctionalInterface
public interface ValidationRule {

	/**
	 * A function returning a user-friendly error message if an argument is invalid.
	 * @param s The argument supplied by the user
	 * @return A user-perceived validation error if any, an empty string if the argument is valid
	 */
	String getValidationError(String s);
}
