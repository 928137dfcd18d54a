package unnamed;

/**
 * Each constant records whether the export works on a collection's items (true) or on whole
 * databases, collections or the server (false).
 */
public enum ExportSource {
	SERVER(false),
	DATABASES(false),
	COLLECTIONS_FROM_DIFFERENT_DATABASES(false),
	MULTIPLE_COLLECTIONS_FROM_ONE_DATABASE(false),
	SINGLE_COLLECTION(true),
	CURRENT_QUERY_RESULT(true),
	SELECTED_DOCUMENTS(true);

	/**
	 * Identifies export sources that relate directly to the contents of a collection (Documents, query results, ...)
	 */
	public final boolean targetsItems;

	ExportSource(boolean targetsItems) {
		this.targetsItems = targetsItems;
	}
}
