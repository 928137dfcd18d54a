package unnamed;

/**
 * The mode used when a copy target exists
 */
public enum TargetMode {
	/**
	 * Append documents to the existing data
	 */
	APPEND,

	/**
	 * Replace entire target collection
	 */
	REPLACE_TARGET,

	
	/**
	 * Creates a new (different) target collection
	 */
	CREATE_NEW_TARGET;
}
