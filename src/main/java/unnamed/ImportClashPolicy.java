/*
 * Enumerates the choices for handling imported documents whose _id may already exist, each
 * constant carrying a readable description.
 */
package unnamed;

public enum ImportClashPolicy {
	INSERT_WITH_NEW_ID_ON_CLASH("Insert with new _id if _id exists"),
	OVERWRITE_EXISTING("Overwrite documents with same _id"),
	SKIP("Skip documents with existing _id"),
	ALWAYS_INSERT_WITH_NEW_ID("Always insert with new _id"),
	DROP_EXISTING_COLLECTION("Drop collection first if it already exists"),
	ABORT("Abort if _id already exists");

	final String description;

	ImportClashPolicy(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * Returns the description instead of the constant name, so printing or concatenating a policy
	 * shows that text.
	 */
	@Override
	public String toString() {
		return this.getDescription();
	}
}
