/*
 * Turns registered table schemas into MySQL text: CREATE TABLE, DROP TABLE, a parameterized INSERT
 * and a paged SELECT, plus the identifier and literal quoting they rely on. Each builder looks the
 * table up with getTable, resolves column names into ColumnDefinitions and appends text to a
 * Statement. The DDL builders bind it at once with no values, while the INSERT and SELECT are
 * returned with their placeholders open. formatValue renders one value as a literal by routing it
 * through LiteralFormatter to the protected literal methods, which subclasses can override
 * together with the identifier length, auto-increment and row-limit hooks.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;

/**
 * SQL dialect for MySQL (and MariaDB) databases: backtick identifiers, backslash-escaped string
 * literals, AUTO_INCREMENT keys and LIMIT paging. SqlServerDialect overrides the parts that differ.
 */
public class MySqlDialect extends TableRegistry {

  public MySqlDialect(DatabaseType context) {
    super(context);
  }

  /** Longest identifier the database accepts. */
  protected int maxIdentifierLength() {
    return 64;
  }

  /** The CREATE TABLE statement of a registered table. */
  @Override
  public SqlStatement createTableStatement(String tableName) {
    Preconditions.checkNotNull(tableName);
    TableSchema table = getTable(tableName);

    Statement builder = new Statement(this);
    // Names already used in this statement; uniqueIdentifier adds to it, so two columns whose
    // escaped names clash get distinct names.
    Set<String> uniqueNames = new HashSet<>();
    String pkName = null;

    builder.append("CREATE TABLE ");
    builder.append(qualifyIdentifier(table.getName()));
    builder.append(" (");

    boolean seenColumns = false;
    for (ColumnDefinition column : table.getColumns()) {
      String name = uniqueIdentifier(uniqueNames, column.getName());
      if (seenColumns) {
        builder.append(",");
      }
      builder.append("\n    ");
      builder.append(name);
      builder.append(" ");
      builder.append(typeName(column.getType()));
      if (column.isAutoIncrement()) {
        // An auto-increment column is always written NOT NULL, whatever its nullable flag says.
        builder.append(" NOT NULL " + autoIncrementClause());
      } else if (!column.isNullable()) {
        builder.append(" NOT NULL");
      }
      // The key is compared by identity, and only the table's first primary key column is
      // remembered, under its possibly suffixed name, so the PRIMARY KEY clause names at most one
      // column.
      if (table.getFirstPrimaryKey().map(key -> key == column).orElse(false)) {
        pkName = name;
      }
      seenColumns = true;
    }

    if (pkName != null) {
      builder.append(",\n    PRIMARY KEY (" + pkName + ")");
    }
    builder.append("\n);\n\n");
    return builder.bindEmpty();
  }

  protected String autoIncrementClause() {
    return "AUTO_INCREMENT";
  }

  protected final String typeName(SqlType type) {
    return type.getSqlType(context);
  }

  /** The escaped name, with a numbered suffix ("_2", "_3" …) when it is taken already. */
  protected final String uniqueIdentifier(Set<String> uniqueNames, String naturalName) {
    String mangledName = escapeIdentifier(naturalName);
    int suffix = 1;
    // Uniqueness is checked on the escaped form, and suffix starts at 1, so the first retry uses
    // "_2". Example with a limit of 64: a taken 64-character name gives 64 + 2 > 64, so its first
    // 62 characters are kept and "_2" appended, 64 characters again; each further pass tries the
    // next number until the name is free.
    while (uniqueNames.contains(mangledName)) {
      ++suffix;
      String tail = "_" + suffix;
      // the suffix is kept even when the name is at the length limit
      String base = naturalName.length() + tail.length() > maxIdentifierLength()
          ? naturalName.substring(0, Math.max(0, maxIdentifierLength() - tail.length())) : naturalName;
      mangledName = escapeIdentifier(base + tail);
    }
    // Recording the chosen name makes later calls with the same set avoid it.
    uniqueNames.add(mangledName);
    return mangledName;
  }

  /** INSERT with one parameter per column, bound in the order of the column names. */
  @Override
  public SqlQuery buildQuery(String tableName, List columnNames) {
    Preconditions.checkNotNull(tableName);
    Preconditions.checkNotNull(columnNames);
    TableSchema table = getTable(tableName);
    Statement builder = new Statement(this);

    // Every name is resolved before any SQL is written, so an unknown column fails with
    // IllegalArgumentException and no partial statement is built.
    List<ColumnDefinition> columns = new ArrayList<>();
    for (String columnName : (List<String>) columnNames) {
      columns.add(table.findColumn(columnName).orElseThrow(() -> new IllegalArgumentException(
          "Table " + escapeIdentifier(tableName) + " does not have a column named " + escapeIdentifier(columnName) + "!")));
    }

    builder.append("INSERT INTO ");
    builder.append(qualifyIdentifier(table.getName()));
    builder.append(" (");
    for (int i = 0; i < columns.size(); i++) {
      if (i > 0) {
        builder.append(", ");
      }
      builder.append(escapeIdentifier(columns.get(i).getName()));
    }
    builder.append(")\n    VALUES\n        (");
    for (int i = 0; i < columns.size(); i++) {
      if (i > 0) {
        builder.append(", ");
      }
      // Placeholders follow the column list, which is what fixes the binding order.
      builder.addPlaceholder(columns.get(i));
    }
    builder.append(");\n");
    // Returned unbound, unlike the DDL statements, so values can be bound to it later.
    return builder;
  }

  @Override
  public SqlStatement buildDropStatement(String tableName, boolean strict) {
    Preconditions.checkNotNull(tableName);
    getTable(tableName);
    Statement builder = new Statement(this);
    // With strict false, IF EXISTS is added, so MySQL does not fail on a table that is not there.
    builder.append("DROP TABLE " + (strict ? "" : "IF EXISTS ") + qualifyIdentifier(tableName) + ";\n");
    return builder.bindEmpty();
  }

  /**
   * SELECT of the result columns, filtered by equality on the filter columns (bound as parameters),
   * with at most pageSize rows when it is positive.
   */
  @Override
  public ParameterizedQuery buildPagedQuery(String tableName, List filterColumns, List resultColumnNames, int pageSize) {
    Preconditions.checkNotNull(tableName);
    Preconditions.checkNotNull(filterColumns);
    Preconditions.checkNotNull(resultColumnNames);
    TableSchema table = getTable(tableName);

    List<ColumnDefinition> resultColumns = new ArrayList<>();
    for (String columnName : (List<String>) resultColumnNames) {
      resultColumns.add(table.findColumn(columnName).orElseThrow(() -> new IllegalArgumentException(
          "Table `" + tableName + "` does not have a column named `" + columnName + "`.")));
    }
    // An empty list would produce a SELECT with no columns, so it is rejected here.
    if (resultColumns.isEmpty()) {
      throw new IllegalArgumentException("A query requires at least on result column.");
    }

    PagedQuery query = new PagedQuery(this, table, resultColumns);
    query.append("SELECT ");
    // The two row-limit hooks sit at both ends of the statement; in this class only limitClause
    // adds text.
    query.append(topClause(pageSize));
    for (int i = 0; i < resultColumns.size(); i++) {
      if (i > 0) {
        query.append(", ");
      }
      query.append(escapeIdentifier(resultColumns.get(i).getName()));
    }

    // the table is qualified with the schema (MySQL: the database) it was read from
    String schemaName = table.getCatalog() != null ? table.getCatalog().getSchema() : null;
    // Example: schema "shop" and table "orders" give `shop`.`orders`; with no catalog or an empty
    // schema the name goes through qualifyIdentifier instead.
    String fullTableName = !Strings.isNullOrEmpty(schemaName)
        ? escapeIdentifier(schemaName) + "." + escapeIdentifier(tableName)
        : qualifyIdentifier(tableName);
    query.append(" FROM " + fullTableName);

    boolean first = true;
    for (String columnName : (List<String>) filterColumns) {
      ColumnDefinition column = table.findColumn(columnName).orElseThrow(() -> new IllegalArgumentException(
          "Table `" + tableName + "` does not have a column named `" + columnName + "`."));
      // The first filter opens WHERE and each later one is joined with AND; with no filter columns
      // the SELECT has no WHERE clause at all.
      query.append(first ? " WHERE\n    " : " AND\n    ");
      query.append("(" + escapeIdentifier(column.getName()) + " = ");
      // Filter values are the only placeholders, bound in the order of filterColumns.
      query.addPlaceholder(column);
      query.append(")");
      first = false;
    }
    query.append(limitClause(pageSize));
    query.append(";\n");
    return query;
  }

  /** Text right after SELECT that limits the rows (none for MySQL). */
  protected String topClause(int pageSize) {
    return "";
  }

  /** Text at the end of the SELECT that limits the rows. */
  protected String limitClause(int pageSize) {
    // Zero or a negative size means no limit; 50 gives " LIMIT 50".
    return pageSize > 0 ? " LIMIT " + pageSize : "";
  }

  /** A string literal: quotes, backslashes and control characters are escaped. */
  @Override
  public String quoteLiteral(String text) {
    // Example: it's becomes 'it\'s'; a newline is written as backslash-n, Ctrl-Z (0x1A) as \Z, and
    // every other character, non-ASCII included, is copied unchanged.
    StringBuilder builder = new StringBuilder("'");
    for (int i = 0; i < text.length(); ++i) {
      char ch = text.charAt(i);
      switch (ch) {
        case '\'': builder.append("\\'"); break;
        case '\\': builder.append("\\\\"); break;
        case '\0': builder.append("\\0"); break;
        case '\n': builder.append("\\n"); break;
        case '\r': builder.append("\\r"); break;
        case '\u001a': builder.append("\\Z"); break;
        default: builder.append(ch); break;
      }
    }
    return builder.append('\'').toString();
  }

  @Override
  public String escapeIdentifier(String name) {
    // Doubling backticks keeps them inside the quotes, and NUL becomes '?'; trailing spaces are
    // then cut, so "a`b  " becomes `a``b`.
    String escapedName = name.replace("`", "``").replace('\0', '?');
    while (escapedName.endsWith(" ")) {
      escapedName = escapedName.substring(0, escapedName.length() - 1);
    }
    // A name that was empty or only spaces becomes `?`, so the identifier is never empty.
    if (escapedName.isEmpty()) {
      escapedName = "?";
    }
    // The length limit counts the escaped characters, not those of the original name.
    if (escapedName.length() > maxIdentifierLength()) {
      escapedName = escapedName.substring(0, maxIdentifierLength());
    }
    return "`" + escapedName + "`";
  }

  @Override
  public String formatValue(ColumnValue2 value) {
    // Null is handled before the visitor runs, so the literal methods are reached only with a
    // non-null value.
    if (value.getValue() == null) {
      return "NULL";
    }
    return (String) value.accept(new LiteralFormatter(this));
  }

  protected String hexLiteral(byte[] bytes) {
    // Example: the bytes 0x0A and 0xFF give X'0AFF'.
    return "X'" + BaseEncoding.base16().upperCase().encode(bytes) + "'";
  }

  protected String booleanLiteral(Boolean value) {
    // Written as the integers 1 and 0, the form MySQL stores booleans in.
    return value ? "1" : "0";
  }

  protected String dateLiteral(Date date) {
    // A new formatter per call, since SimpleDateFormat is not thread-safe; every date is written
    // in UTC with milliseconds, whatever the JVM's default zone is.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    return "'" + formatter.format(date) + "'";
  }

  protected String doubleLiteral(Double value) {
    // NaN and infinities have no SQL literal
    return value.isNaN() || value.isInfinite() ? "NULL" : value.toString();
  }

  protected String stringLiteral(String text) {
    return quoteLiteral(text);
  }

  /** Statement written before the exported SQL: the character set of the file. */
  @Override
  public Optional getSortSupport() {
    Statement statement = new Statement(this);
    statement.append("SET NAMES 'utf8mb4';\n\n");
    // Always present for this dialect, so callers get a non-empty Optional.
    return Optional.of(statement.bindEmpty());
  }

  /** SQL text with "?" markers that are replaced by literals of this dialect when bound. */
  static class Statement extends SqlTemplate {
    Statement(MySqlDialect dialect) {
      super(dialect, "?");
    }
  }

  /** A SELECT that knows its table and result columns, so rows can be read back typed. */
  static class PagedQuery extends Statement implements ParameterizedQuery {
    private final TableSchema table;
    private final List<ColumnDefinition> columns;

    PagedQuery(MySqlDialect dialect, TableSchema table, List<ColumnDefinition> columns) {
      super(dialect);
      this.table = table;
      this.columns = columns;
    }

    /**
     * The table and the result columns are kept so the value at position i of a fetched row can be
     * typed by the i-th column of the SELECT list.
     */
    @Override
    public TableSchema getParameters() {
      return table;
    }

    @Override
    public ColumnDefinition getParameter(int index) {
      // index is the 0-based position in the SELECT list; one out of range throws
      // IndexOutOfBoundsException from the list.
      return columns.get(index);
    }
  }

  /** Turns values into literals of the dialect. */
  static class LiteralFormatter implements ValueVisitor {
    final MySqlDialect dialect;

    LiteralFormatter(MySqlDialect dialect) {
      this.dialect = dialect;
    }

    @Override
    public Object visitString(String value) {
      // Strings and text both go through stringLiteral, so overriding it changes both.
      return dialect.stringLiteral(value);
    }

    @Override
    public Object visitText(String value) {
      return dialect.stringLiteral(value);
    }

    @Override
    public Object visitBoolean(Boolean value) {
      return dialect.booleanLiteral(value);
    }

    @Override
    public Object visitBytes(byte[] value) {
      // Plain bytes and binary values share the hex form.
      return dialect.hexLiteral(value);
    }

    /** ObjectIds are stored as their 12 bytes. */
    @Override
    public Object visitBinary(byte[] value) {
      return dialect.hexLiteral(value);
    }

    @Override
    public Object visitDate(Date value) {
      return dialect.dateLiteral(value);
    }

    @Override
    public Object visitDouble(Double value) {
      return dialect.doubleLiteral(value);
    }

    @Override
    public Object visitInteger(Integer value) {
      // Integers and longs are written with String.valueOf, with no quoting and no dialect hook.
      return String.valueOf(value);
    }

    @Override
    public Object visitLong(Long value) {
      return String.valueOf(value);
    }
  }
}
