/*
 * Base for SQL dialects that tracks the tables created so far and an optional schema used to
 * qualify names. createTable registers a TableSchema under its raw name and also records its
 * escaped name, so two distinct names that escape alike are rejected. getTable looks tables up by
 * raw name. escapeIdentifier comes from the dialect and is applied to schema, table and column
 * names alike.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

public abstract class TableRegistry implements SqlDialect {
  protected final DatabaseType context;
  private final Map tables;
  private final Set tableNames;

  public TableRegistry(DatabaseType context) {
    this.tables = new HashMap<>();
    this.tableNames = new HashSet<>();
    this.context = context;
  }

  protected Optional schema = Optional.empty();

	protected String qualifyIdentifier(String table) {
		// Example: with schema s and table t the result is escape(s) + "." + escape(t); with no
		// schema it is escape(t) alone.
		return (String) schema.map((Function<String, String>) s -> escapeIdentifier(s) + ".").orElse("") + escapeIdentifier(table);
	}

	@Override
	public void useSchema(String schema) {
		// Empty text clears the schema, so later names are left unqualified.
		if (TextUtils.asString(schema).isEmpty()) {
			this.schema = Optional.empty();

		} else {
			this.schema = Optional.of(schema);
		}
	}
  
  @Override
  public void createTable(TableSchema schema) {
    Preconditions.checkNotNull(schema);
    String uiName = escapeIdentifier(schema.getName());
    // Rejects an exact raw-name repeat as well as a different name that escapes to one already
    // registered.
    if ((tables.containsKey(schema.getName()) || tableNames.contains(uiName))) {
      throw new IllegalArgumentException("A table with the name " + uiName + " does already exist.");
    }

    // Compares the column count with the number of distinct escaped names; e.g. two columns that
    // escape to the same identifier give 2 against 1 and are rejected.
    if (schema.getColumns().size() != schema.getColumns().stream().map(x -> escapeIdentifier(x.getName())).distinct().count()) {
     throw new IllegalArgumentException("The given schema has column name collisions after applying MySQL identifier escaping.");
    }

    tables.put(schema.getName(), schema);
    tableNames.add(uiName);
  }
  
  protected TableSchema getTable(String tableName) {
    Preconditions.checkNotNull(tableName);
    TableSchema tableSchema = (TableSchema) tables.get(tableName);
    if (tableSchema == null) {
      // Lookup is by raw name, as stored by createTable.
      throw new IllegalArgumentException("Table with name " + escapeIdentifier(tableName) + " was not registered with this pipeline.");
    }
    return tableSchema;
  }
}
