/*
 * Adapts the inherited dialect to SQL Server by overriding its building blocks: identifiers go in
 * brackets, string literals get the N prefix, auto-increment keys use IDENTITY, and paging is done
 * with TOP before the select list while the limit clause stays empty. The drop statement takes one
 * of three forms, chosen from the strict flag and the server version held in context.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.TimeZone;

/**
 * SQL dialect for Microsoft SQL Server: bracketed identifiers, N'…' string literals, IDENTITY keys
 * and TOP paging.
 */
public class SqlServerDialect extends MySqlDialect {

  public SqlServerDialect(DatabaseType context) {
    super(context);
  }

  @Override
  protected int maxIdentifierLength() {
    return 128;
  }

  @Override
  protected String autoIncrementClause() {
    return "IDENTITY(1,1)";
  }

  /** DROP TABLE IF EXISTS needs SQL Server 2016; older servers get an OBJECT_ID check. */
  @Override
  public SqlStatement buildDropStatement(String tableName, boolean strict) {
    Preconditions.checkNotNull(tableName);
    getTable(tableName);
    Statement builder = new Statement(this);
    String name = qualifyIdentifier(tableName);
    // A strict drop fails when the table is missing; otherwise IF EXISTS is used where the context
    // reports the latest version, else an OBJECT_ID test against user tables ('U') with the name
    // as an N string.
    if (strict) {
      builder.append("DROP TABLE " + name + ";\n");
    } else if (context.isLatestVersion()) {
      builder.append("DROP TABLE IF EXISTS " + name + ";\n");
    } else {
      builder.append("IF OBJECT_ID(" + stringLiteral(name) + ", 'U') IS NOT NULL DROP TABLE " + name + ";\n");
    }
    return builder.bindEmpty();
  }

  @Override
  protected String topClause(int pageSize) {
    // Zero or a negative size means no paging and gives an empty prefix; 50 gives "TOP 50 ",
    // ending in a space.
    return pageSize > 0 ? "TOP " + pageSize + " " : "";
  }

  @Override
  protected String limitClause(int pageSize) {
    return "";
  }

  /** A string literal: single quotes are doubled. */
  @Override
  public String quoteLiteral(String text) {
    return "'" + text.replace("'", "''") + "'";
  }

  @Override
  protected String stringLiteral(String text) {
    // it's gives N'it''s'.
    return "N" + quoteLiteral(text);
  }

  @Override
  public String escapeIdentifier(String name) {
    // Closing brackets are doubled and NUL characters become '?'; trailing spaces are then
    // stripped, an empty result becomes "?", and the text is cut to 128 characters, e.g. "a]b  "
    // gives "[a]]b]".
    String escapedName = name.replace("]", "]]").replace('\0', '?');
    while (escapedName.endsWith(" ")) {
      escapedName = escapedName.substring(0, escapedName.length() - 1);
    }
    if (escapedName.isEmpty()) {
      escapedName = "?";
    }
    if (escapedName.length() > maxIdentifierLength()) {
      escapedName = escapedName.substring(0, maxIdentifierLength());
    }
    return "[" + escapedName + "]";
  }

  @Override
  protected String hexLiteral(byte[] bytes) {
    // The bytes 0x0A, 0xFF give 0x0AFF.
    return "0x" + BaseEncoding.base16().upperCase().encode(bytes);
  }

  @Override
  protected String dateLiteral(Date date) {
    // The time is written in UTC with milliseconds.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    return "'" + formatter.format(date) + "'";
  }

  /** SQL Server scripts need no character set statement. */
  @Override
  public Optional getSortSupport() {
    return Optional.empty();
  }
}
