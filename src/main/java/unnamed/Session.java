package unnamed;

/**
 * Options of an SQL export: target table (and schema), SQL dialect and which statements to
 * generate. Loaded from a settings node and written back by save().
 */
public class Session implements ExportDescription {

	private final PropertyStore store;

	public String tableName;
	/**
	 * Position of the SQL dialect in DatabaseType.values().
	 */
	public int formatIndex;
	public boolean addCreateTable;
	public boolean addDropTable;
	public boolean useAutoIncrementPrimaryKey;
	/**
	 * Null or empty when no schema is targeted.
	 */
	public String schemaName;

	public Session(PropertyStore store) {
		this.store = store;
		tableName = store.getProperty("tableName", "");
		formatIndex = store.getInteger("formatIndex", 0);
		addCreateTable = store.getBoolean("addCreateTable", true);
		addDropTable = store.getBoolean("addDropTable", false);
		useAutoIncrementPrimaryKey = store.getBoolean("useAutoIncrementPrimaryKey", false);
		schemaName = store.getProperty("schemaName", null);
	}

	public void save() {
		store.setProperty("tableName", tableName);
		store.setProperty("formatIndex", formatIndex);
		store.setProperty("addCreateTable", addCreateTable);
		store.setProperty("addDropTable", addDropTable);
		store.setProperty("useAutoIncrementPrimaryKey", useAutoIncrementPrimaryKey);
		store.setProperty("schemaName", schemaName == null ? "" : schemaName);
	}

	/**
	 * The SQL dialect; an index out of range gives the nearest one.
	 */
	public DatabaseType getType() {
		DatabaseType[] types = DatabaseType.values();
		return types[Math.max(0, Math.min(formatIndex, types.length - 1))];
	}

	@Override
	public ImportFormat getFormat() {
		return ImportFormat.SQL;
	}

	@Override
	public void describe(StringBuilder sb) {
		sb.append("Export format:\n\tSQL (").append(getType().getDisplayName()).append(")\n");
		sb.append("\tTable: ");
		if (schemaName != null && !schemaName.isEmpty()) {
			sb.append(schemaName).append(".");
		}
		sb.append(tableName).append("\n");
		if (addDropTable) {
			sb.append("\twith DROP TABLE IF EXISTS\n");
		}
		if (addCreateTable) {
			sb.append("\twith CREATE TABLE\n");
		}
		if (useAutoIncrementPrimaryKey) {
			sb.append("\twith an auto-increment primary key column\n");
		}
	}
}
