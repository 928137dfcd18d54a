package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * SQL dialect for Oracle databases.
 */
public class OracleDialect extends TableRegistry {

    public OracleDialect(DatabaseType context) {
        super(context);
    }

    @Override
    public SqlStatement createTableStatement(String tableName) {
        Preconditions.checkNotNull(tableName);
        TableSchema table = getTable(tableName);
        OracleBuilder builder = new OracleBuilder(this);
        Set<String> uniqueNames = new HashSet<>();

        String pkName = null;

        builder.append("CREATE TABLE ");
        builder.append(qualifyIdentifier(table.getName()));
        builder.append(" (");
        boolean seenColumns = false;
        // numAutoIncrement is set here but never read in this method.
        int numAutoIncrement = 1;
        for (ColumnDefinition column : table.getColumns()) {
            // Two columns whose escaped names collide, such as names equal in their first 30
            // characters, get distinct names. The later one takes a numbered suffix, for example
            // "_2".
            String name = uniqueIdentifier(uniqueNames, column.getName());

            if (seenColumns) {
                builder.append(",");
            }
            builder.append("\n    ");
            builder.append(name);
            builder.append(" ");

            // Column type (or RAW for auto_increment columns)
            if (column.isAutoIncrement()) {
                // Use SYS_GUID() RAW(16) as auto-increment identifier column.
                builder.append("RAW(16)");
            } else {
                // The declared data storage type.
                builder.append(typeName(column.getType()));

                // NOT NULL is only added for non-auto-increment columns. The RAW(16) branch never
                // gets it.
                if (!column.isNullable()) {
                    builder.append(" NOT NULL");
                }
            }

            if (column.isAutoIncrement()) {
                // Auto-increment columns default to a new GUID.
                builder.append(" DEFAULT SYS_GUID()");
            }

            // The key is matched by reference, not by name. pkName therefore holds the unique name
            // assigned to that column.
            if (table.getFirstPrimaryKey()
                    .map(key -> key == column)
                    .orElse(false)) {
                pkName = name;
            }

            seenColumns = true;
        }

        // If the table has a primary key that is not among its columns, pkName stays null and
        // "PRIMARY KEY (null)" is written.
        if (table.getFirstPrimaryKey().isPresent()) {
            builder.append(",\n    PRIMARY KEY (" + pkName + ")");
        }

        builder.append("\n);\n\n");

        // The statement has no placeholders, so it is bound with no parameters.
        return builder.bindEmpty();
    }

    /**
     * Returns the SQL name of a column type.
     * @return The SQL name of the type.
     */
    private String typeName(SqlType type) {
        return type.getSqlType(context);
    }

    /**
     * Returns a unique identifier.
     * @return A unique identifier that can be used as a table or column name.
     */
    private String uniqueIdentifier(Set<String> uniqueNames, String naturalName) {
        // Escaping happens before the uniqueness check, so names that become equal after trimming
        // or truncation are treated as duplicates.
        String mangledName = escapeIdentifier(naturalName);

        int suffix = 1;

        // The first retry uses suffix 2, so "a", "a", "a" become "a", "a_2", "a_3". The escaped
        // name is shortened to leave room for the suffix, so the result stays within 30 characters.
        String baseName = mangledName.substring(1, mangledName.length() - 1);
        while (uniqueNames.contains(mangledName)) {
            ++suffix;
            String tail = "_" + suffix;
            mangledName = "\"" + baseName.substring(0, Math.min(baseName.length(), 30 - tail.length())) + tail + "\"";
        }

        uniqueNames.add(mangledName);
        return mangledName;
    }

    @Override
    public SqlQuery buildQuery(String tableName, List columnNames) {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(columnNames);

        OracleBuilder builder = new OracleBuilder(this);
        TableSchema table = getTable(tableName);

        // The query must start with a 'declare section' where the parameters are declared.
        builder.append("DECLARE\n");
        Set<String> uniqueVarNames = new HashSet<>();
        List<String> varNames = new ArrayList<>();
        for (String columnName : (List<String>) columnNames) {
            // Unknown columns are rejected here, in the first pass. The later passes can therefore
            // call get() without the risk of an empty Optional.
            ColumnDefinition column = table.findColumn(columnName).orElseThrow(() -> new IllegalArgumentException("Table "+escapeIdentifier(tableName)+" does not have a column named "+escapeIdentifier(columnName)+"!"));
            // Variable names are "#value_" plus the column name, escaped. Long column names are
            // cut at 30 characters, and colliding variable names get a numbered suffix.
            String varName = uniqueIdentifier(uniqueVarNames, "#value_"+columnName);
            varNames.add(varName);
            builder.append("    "+varName+" "+typeName(column.getType())+";\n");
        }

        // The query continues with a 'begin section' where the query is executed.
        builder.append("BEGIN\n");
        int varIndex = 0;
        for (String columnName : (List<String>) columnNames) {
            ColumnDefinition column = table.findColumn(columnName).get();
            builder.append("    "+varNames.get(varIndex++)+" := ");
            // Placeholders are added in columnNames order, and parameters must be bound in that
            // same order.
            builder.addPlaceholder(column);
            builder.append(";\n");
        }

        builder.append("\n    INSERT INTO ");
        builder.append(qualifyIdentifier(table.getName()));
        builder.append(" (");
        boolean first = false;
        for (String columnName : (List<String>) columnNames) {
            ColumnDefinition column = table.findColumn(columnName).get();
            if (first) {
                builder.append(", ");
            }
            builder.append(escapeIdentifier(column.getName()));
            first = true;
        }
        builder.append(")\n");
        builder.append("\tVALUES(\n");
        first = false;
        varIndex = 0;
        for (String columnName : (List<String>) columnNames) {
            if (first) {
                builder.append(",\n");
            }
            builder.append("\t\t");
            builder.append(varNames.get(varIndex++));
            first = true;
        }
        builder.append("\n);\n");
        // The doubled semicolon follows the block's own END;, and the drop block below uses it
        // too.
        builder.append("END;;\n");
        return builder;
    }

    @Override
    public SqlStatement buildDropStatement(String tableName, boolean strict) {
        Preconditions.checkNotNull(tableName);
        // Called only for its effect of looking up the table, so an unregistered name fails here
        // before any SQL is built.
        getTable(tableName);

        OracleBuilder builder = new OracleBuilder(this);
        if (strict) {
            builder.append("DROP TABLE " + qualifyIdentifier(tableName) + ";\n");
        } else {
            // Ignore any error raised by the drop, e.g. a missing table.
            builder.append("BEGIN\n");
            // The table name sits inside a single-quoted string. A quote in the qualified name
            // would end that string early.
            builder.append("\tEXECUTE IMMEDIATE 'DROP TABLE " + qualifyIdentifier(tableName) + "';\n");
            builder.append("EXCEPTION\n");
            // WHEN OTHERS swallows every error, not just a missing table.
            builder.append("\tWHEN OTHERS THEN NULL;\n");
            builder.append("END;;\n");
        }
        return builder.bindEmpty();
    }

    @Override
    public ParameterizedQuery buildPagedQuery(String tableName, List filterColumns, List resultColumnNames, int pageSize) {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(filterColumns);
        Preconditions.checkNotNull(resultColumnNames);
        TableSchema table = getTable(tableName);

        List<ColumnDefinition> resultColumns = new ArrayList<>();
        for(String columnName : (List<String>) resultColumnNames) {
            resultColumns.add(table.findColumn(columnName).orElseThrow(() -> new IllegalArgumentException("Table `" + tableName + "` does not have a column named `" + columnName + "`.")));
        }

        OracleSelectStatement query = new OracleSelectStatement(this, table, resultColumns);

        query.append("SELECT ");
        boolean first = false;
        for(ColumnDefinition column : resultColumns) {
            if (first) {
                query.append(", ");
            }
            query.append(escapeIdentifier(column.getName()));
            first = true;
        }

        // first is still false only when resultColumnNames was empty.
        if (!first) {
            throw new IllegalArgumentException("A query requires at least on result column.");
        }

        // The table is qualified with the schema it was read from, if any.
        String schemaName = table.getCatalog() != null ? table.getCatalog().getSchema() : null;
        query.append(" FROM " + (Strings.isNullOrEmpty(schemaName) ? qualifyIdentifier(tableName)
                : escapeIdentifier(schemaName) + "." + escapeIdentifier(tableName)));
        if (!filterColumns.isEmpty()) {
            query.append(" WHERE\n    ");
        }
        first = false;
        for (String columnName : (List<String>) filterColumns) {
            ColumnDefinition column = table.findColumn(columnName).orElseThrow(() -> new IllegalArgumentException("Table `" + tableName + "` does not have a column named `" + columnName + "`."));
            if (first) {
                query.append(" AND\n    ");
            }
            query.append("(");
            query.append(escapeIdentifier(column.getName()));
            query.append(" = ");
            // Filter placeholders are added in filterColumns order.
            query.addPlaceholder(column);
            query.append(")");
            first = true;
        }

        // A pageSize of zero or less means no row limit. Oracle has no LIMIT clause.
        if (pageSize > 0) {
            query.append(" FETCH FIRST " + pageSize + " ROWS ONLY");
        }

        query.append(";\n");
        return query;
    }

    /**
     * Quotes a string as an SQL string literal.
     * @param text The string to quote.
     * @return The quoted literal.
     */
    @Override
    public String quoteLiteral(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append('\'');
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            switch(ch) {
                case '\'': builder.append("''"); break;
                case '\0': builder.append("\\0"); break;
                default: builder.append(ch); break;
            }
        }
        builder.append('\'');
        return builder.toString();
    }

    @Override
    public String escapeIdentifier(String name) {
        String escapedName = name;
        // Double quotes are turned into a backslash and a quote, not doubled.
        escapedName = escapedName.replace("\"", "\\\"");
        escapedName = escapedName.replace('\0', '?');
        while (escapedName.endsWith(" ")) {
            // Strip trailing spaces.
            escapedName = escapedName.substring(0, escapedName.length() - 1);
        }
        // A name that is empty or all spaces becomes "?".
        if (escapedName.length() == 0) {
            escapedName = "?";
        }

        // Limit identifiers to 30 characters.
        if (escapedName.length() > 30) {
            // Truncation comes after escaping, so it can split an escape sequence.
            escapedName = escapedName.substring(0, 30);
        }

        return "\"" + escapedName + "\"";
    }

    /**
     * Formats a value as an literal to be used in a SQL query.
     * @param value The value to format.
     * @return The value as a string that is safe to use in a query.
     */
    @Override
    public String formatValue(ColumnValue2 value) {
        // A null value is written as NULL before any visitor runs, so the visitor methods never
        // see null.
        if (value.getValue() == null) {
            return "NULL";
        } else {
            return (String) value.accept(new OracleValueVisitor(this));
        }
    }

    final String toHex(byte[] bytes) {
        // Produces a quoted uppercase hex string. For example, bytes {0x0A, 0xFF} become '0AFF'.
        return "'" + BaseEncoding.base16().upperCase().encode(bytes) + "'";
    }

    static String formatTimestamp(Date timestamp) {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Dates are written in UTC to millisecond precision, matching the FF3 format mask.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String value = formatter.format(timestamp);
        return "TO_TIMESTAMP('"+value+"', 'YYYY-MM-DD HH24:MI:SS.FF3')";
    }
}
