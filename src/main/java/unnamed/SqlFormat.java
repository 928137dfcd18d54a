/*
 * SQL export settings: target table and schema, dialect index, DROP/CREATE statement flags, an
 * auto-increment key flag and the selected fields. The constructor loads stored values, falling
 * back to the field defaults, and save writes the same keys back. Selected fields and column
 * mappings are never persisted. getColumn caches one FieldMapping per field for the life of this
 * object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class SqlFormat implements ExportDescription {
    private final PropertyStore settings;
    /**
     * Holds Field2 objects rather than names, and describe casts each element to Field2.
     */
    public java.util.List selectedFields = new ArrayList<>();
    public String tableName = "table_name";
    public String schemaName=null;
    public boolean addDropTable = true;
    public boolean addCreateTable = true;
    public boolean useAutoIncrementPrimaryKey = false;

    /**
     * Raw stored index; read the dialect through getDialect, which clamps it.
     */
    public int formatIndex;

    /**
     * Keyed by Field2, so lookups depend on its equals and hashCode.
     */
    private final Map columnCache = new HashMap<>();

    public DatabaseType getDialect() {
        // Clamps the index into range; with three dialects, -1 maps to index 0 and 7 maps to index
        // 2.
        return DatabaseType.values()[Math.max(0, Math.min(DatabaseType.values().length - 1, formatIndex))];
    }

    public FieldMapping getColumn(Field2 field) {
        FieldMapping m = (FieldMapping)columnCache.get(field);
        // A mapping is created on first request and the same instance is returned afterwards, so
        // changes made to it persist across calls.
        if(m==null) columnCache.put(field, m=new FieldMapping(field));
        return m;
    }

    public SqlFormat(PropertyStore settings) {
        this.settings = settings;
        // With a null store, load does nothing and the defaults stay.
        load();
    }

    @Override
    public ImportFormat getFormat() {
        return ImportFormat.SQL;
    }

    public void setSelectedFields(Collection collection) {
        selectedFields.clear();
        for(Field2 f:(Collection<Field2>)collection)selectedFields.add(f);
    }

    @Override
    public void describe(StringBuilder sb) {
        sb.append("Export format:\n\tSQL\n");
        sb.append("\n\tDialect: "); sb.append(getDialect().getDisplayName());
        sb.append("\n\tTarget SQL Table Name: "); sb.append(tableName);
        sb.append("\n\tEmit Create Table Statement: "); sb.append(addCreateTable);
        sb.append("\n\tDrop Table If Exists: "); sb.append(addDropTable);
        sb.append("\n\tTarget Schema/Database: "); sb.append(TextUtils.asString(schemaName));
        sb.append("\n\nSelected fields:\n");
        selectedFields.forEach((Consumer<Field2>) e->{sb.append("\t");sb.append(e.getFullName());sb.append("\n");});
    }

    public void load() {
        if(settings!=null){
            tableName = settings.getProperty("tableName", tableName);
            addCreateTable = settings.getBoolean("useCreateTableStmt", addCreateTable);
            addDropTable = settings.getBoolean("useDropTableStmt", addDropTable);
            useAutoIncrementPrimaryKey = settings.getBoolean("useAutoPrimaryKey", useAutoIncrementPrimaryKey);
            // Any integer is accepted here; getDialect clamps it when it is read.
            formatIndex = settings.getInteger("sqlFormatIndex", formatIndex);
            schemaName = settings.getProperty("schemaName", schemaName);

        }
    }

    public void save() {
        if(settings!=null){
                settings.setProperty("tableName", tableName);
                settings.setProperty("useCreateTableStmt", addCreateTable);
                settings.setProperty("useDropTableStmt", addDropTable);
                settings.setProperty("useAutoPrimaryKey", useAutoIncrementPrimaryKey);
                settings.setProperty("sqlFormatIndex", formatIndex);
                settings.setProperty("schemaName", schemaName);
        }
    }
}
