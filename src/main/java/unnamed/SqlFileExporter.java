package unnamed;

import com.mongodb.DBObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Exports documents into a SQL script: optionally DROP TABLE and CREATE TABLE, then one INSERT per
 * document, in the dialect chosen in the SQL export options. The columns are the selected fields
 * with their mapped names and types, or the top-level fields of the first document when none are
 * selected.
 */
public class SqlFileExporter extends DocumentRetriever {

  protected final SqlFormat settings;
  protected final String filePath;
  protected Writer writer = null;

  protected SqlDialect dialect;
  protected TableSchema table;
  /** Column name -> dotted field path in the documents. */
  protected final Map<String, String> fieldPaths = new LinkedHashMap<>();
  /** INSERT statement of the non-generated columns. */
  protected SqlQuery insert;
  protected List<String> insertColumns;

  public SqlFileExporter(ServerConnection in, QueryDetails query, SqlFormat settings, String filePath,
      RetrieverCallback listener) {
    super(in, query, listener);
    this.sinkDocuments = false;
    this.settings = settings;
    this.filePath = filePath;
  }

  @Override
  public void run() {
    // When the file cannot be opened, the error is already reported and the retrieval is marked
    // cancelled, so no query runs.
    if (!open()) {
      return;
    }
    // Keeps the server cursor open while slow file writing holds up the iteration.
    this.noCursorTimeout = true;
    this.countTotal = true;
    super.run();
  }

  /** Opens the target; false (after reporting the error) when it cannot be opened. */
  protected boolean open() {
    try {
      File file = Paths.get(filePath).toFile();
      // The folders are created first; if mkdirs fails, the error comes from opening the stream
      // below.
      Path dirs = file.toPath().toAbsolutePath().getParent();
      if (dirs != null) {
        dirs.toFile().mkdirs();
      }
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
      return true;
    } catch (Throwable ex) {
      String msg = "[" + describeSource() + "] :\nCouldn't open target file '" + filePath + "'";
      listener.onError(sink, new Exception(msg, ex), false);
      cancelled = true;
      return false;
    }
  }

  @Override
  protected String describeSource() {
    return query != null ? super.describeSource() : "SQL export";
  }

  @Override
  protected void handleDocument(DocumentNode node, DBObject dbo) {
    try {
      // The header is written with the first document, so an export without documents leaves the
      // file empty, without CREATE TABLE.
      if (table == null) {
        writeHeader(node);
      }
      Row row = BsonConverter.toDocument(node, table, (doc, column) -> {
        String path = fieldPaths.get(column.getName());
        // the generated key column has no field
        return path == null ? null : doc.findField(path);
      });
      List<ColumnValue2> values = new ArrayList<>();
      // Values are taken in insertColumns order, which matches the INSERT built from the same
      // list.
      for (String column : insertColumns) {
        values.add(row.getValues()[table.findColumn(column).get().getIndex()]);
      }
      writer.write(insert.bind(values).toSqlString());
    } catch (IOException ex) {
      String msg = "[" + describeSource() + "] :\nCouldn't write to export file " + filePath;
      Logger.error(ex, msg);
      throw new RetrieverException(msg, ex, false);
    }
  }

  /** Builds the table from the options (or the first document) and writes the statements before the inserts. */
  protected void writeHeader(DocumentNode first) throws IOException {
    DatabaseType type = settings.getDialect();
    dialect = type.getDialect();
    dialect.useSchema(settings.schemaName);

    // A null or empty table name falls back to "table_name".
    table = new TableSchema(TextUtils.asString(settings.tableName).isEmpty() ? "table_name" : settings.tableName);
    // the chosen fields keep the names and types set on the mapping page; without any, the
    // fields of the first document are typed by their values
    boolean mapped = !settings.selectedFields.isEmpty();
    // With no selected fields and no first document, the table gets no columns.
    List<Field2> fields = new ArrayList<>(mapped ? settings.selectedFields : first != null ? first.getChildren() : Arrays.asList());
    for (Field2 field : fields) {
      FieldMapping mapping = mapped ? settings.getColumn(field) : null;
      String name = mapping != null && !TextUtils.asString(mapping.name).isEmpty() ? mapping.name : TextUtils.toColumnName(field.getPath());
      SqlType sqlType = mapping != null && mapping.typeHint != null ? mapping.typeHint : SqlType.fromType(field.getType());
      // A repeated name gets a suffix: "a", then "a_2", then "a_3".
      name = uniqueName(name);
      table.addColumn(name, sqlType);
      fieldPaths.put(name, field.getPath());
    }

    // The list is copied before the generated key column is added, so INSERTs leave that key to
    // the database.
    insertColumns = new ArrayList<>(fieldPaths.keySet());
    if (settings.useAutoIncrementPrimaryKey) {
      // If a field already took "id", the key becomes "id_2".
      String key = uniqueName("id");
      table.addColumn(key, SqlType.INT64).setNullable(false).setAutoIncrement(true);
      table.setPrimaryKeyNames(key);
    } else {
      // MongoDB's _id is the primary key when it is exported
      fieldPaths.entrySet().stream().filter(e -> "_id".equals(e.getValue())).findFirst().ifPresent(e -> {
        table.findColumn(e.getKey()).get().setNullable(false);
        table.setPrimaryKeyNames(e.getKey());
      });
    }
    dialect.createTable(table);
    insert = dialect.buildQuery(table.getName(), insertColumns);

    // Any dialect preamble is written before the DROP and CREATE statements.
    dialect.getSortSupport().ifPresent(preamble -> write(((SqlStatement) preamble).toSqlString()));
    if (settings.addCreateTable) {
      if (settings.addDropTable) {
        // DROP TABLE is only written together with CREATE TABLE.
        write(dialect.buildDropStatement(table.getName(), false).toSqlString());
      }
      write(dialect.createTableStatement(table.getName()).toSqlString());
    }
  }

  private String uniqueName(String name) {
    String candidate = name;
    for (int i = 2; table.hasColumn(candidate); i++) {
      candidate = name + "_" + i;
    }
    return candidate;
  }

  private void write(String text) {
    try {
      writer.write(text);
    } catch (IOException ex) {
      throw new RetrieverException("Couldn't write to export file " + filePath, ex, false);
    }
  }

  @Override
  protected void dispose() {
    // The cursor is closed before the writer, so it is released even when closing the file fails.
    closeCursor();
    try {
      if (writer != null) {
        writer.close();
      }
    } catch (IOException ex) {
      String msg = "[" + describeSource() + "] : \nCouldn't properly close export file " + filePath;
      throw new RetrieverException(msg, ex, false);
    }
  }
}
