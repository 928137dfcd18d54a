package unnamed;

/**
 * Import source kinds; the label is what the UI shows through toString.
 */
public enum ImportFormat {

	/**
	 * JSON text. One document per line
	 */
	JSON_MONGO_SHELL_SINGLELINE("JSON (single line)", true, false),

	/**
	 * JSON as written by the mongo shell
	 */
	JSON_MONGO_SHELL("JSON (mongo shell)", true, false),

	/**
	 * JSON as written by mongoexport
	 */
	JSON_MONGOEXPORT("JSON (mongoexport)", true, false),

	/**
	 * strict JSON as written by mongoexport
	 */
	JSON_MONGOEXPORT_STRICT("JSON (strict mongoexport)", true, false),

	/**
	 * JSON. Documents can span multiple lines.
	 */
	JSON_SIMPLE_MULTILINE("JSON (simple multiline)", true, false),

	/**
	 * SQL text
	 */
	SQL("SQL", false, false),

	/**
	 * CSV text
	 */
	CSV("CSV", false, false),

	/**
	 * mongodump folder
	 */
	BSON_FOLDER("mongodump folder", false, true),

	/**
	 * MongoDump archive
	 */
	BSON_ARCHIVE("mongodump archive", false, true),

	/**
	 * A single live collection
	 */
	COLLECTION("collection", false, false),

	/**
	 * A single live SQL table
	 */
	SQL_LIVE_TABLE("SQL table", false, false),
	;

	public final String label;
	public final boolean binary;
	public final boolean json; // text based

	/**
	 * Argument order is json then binary, while the fields are declared binary then json, so check
	 * the order when adding constants.
	 */
	private ImportFormat(String label, boolean json, boolean binary) {
		this.label = label;
		this.binary = binary;
		this.json = json;
	}

	@Override
	public String toString() {
		return label;
	}
}
