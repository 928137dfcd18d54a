/*
 * Holds one SQL-table import: the source table, the target database and collection, the insertion
 * mode, the column mapping and the query options. describeTo writes a readable summary of all of
 * these, and the getters expose them to the import code. The source table also serves as the
 * item's document source.
 */
package unnamed;

public class SqlImportSource implements Exportable2, DumpItem, ImportSource {
    private final String database;
    private final String collection;
    private final ImportClashPolicy insertionMode;
    private final SqlTableTarget source;
    private final TableSchema columns;
    private final QueryOptions options;

    final MongoImportWizard wizard;

    public SqlImportSource(MongoImportWizard wizard, String database, String collection, ImportClashPolicy insertionMode, SqlTableTarget source, TableSchema columns, QueryOptions options) {
        this.wizard = wizard;
        this.database = database;
        this.collection = collection;
        this.insertionMode = insertionMode;
        this.source = source;
        this.columns = columns;
        this.options = options;
    }

    @Override
    public ImportFormat getRoot() {
        // Reports the live SQL table format regardless of the fields.
        return ImportFormat.SQL_LIVE_TABLE;
    }

    @Override
    public void describeTo(StringBuilder sb) {
        sb.append("From SQL:\n\t");
        sb.append(((TableInfo2) this.source.getData()).getSchema());
        sb.append(" . ");
        sb.append(((TableInfo2) this.source.getData()).getName());
        sb.append(" @ ");
        sb.append(((TableInfo2) this.source.getData()).getQuery().getConnection().describe(true));
        sb.append("\n\nInto Collection: ");
        sb.append(this.database);
        sb.append(".");
        sb.append(this.collection);
        sb.append("\n");
        this.columns.getColumns().forEach((column) -> {
            sb.append("\t");
            String field = column.getName();
            String name = column.getLabel();
            sb.append(field);
            // A label that equals the field name prints alone. Example: field id with label _id
            // prints as a tab followed by "id  as  _id".
            if (!field.equals(name)) {
                sb.append("  as  ");
                sb.append(name);
            }

            sb.append("\n");
        });
        sb.append("\nOptions:\n\t");
        sb.append(this.insertionMode.getDescription());
        sb.append("\n\tOn bad fields: ");
        sb.append(this.options.getDefaultResultPolicy().getLabel());
        sb.append("\n\tNested sub-document detection: ");
        sb.append(this.options.allowsNesting() ? "enabled" : "disabled");
        sb.append("\n\tArray detection: ");
        sb.append(this.options.getMode().getLabel());
        sb.append("\n\n");
    }

    @Override
    public String getDatabaseName() {
        return this.database;
    }

    @Override
    public String getCollectionName() {
        return this.collection;
    }

    public SqlTableTarget getSource() {
        return this.source;
    }

    public ImportClashPolicy getInsertionMode() {
        return this.insertionMode;
    }

    public TableSchema getColumnMapping() {
        return this.columns;
    }

    public QueryOptions getOptions() {
        return this.options;
    }

    @Override
    public DocumentSource getPath() {
        return this.getSource();
    }
}
