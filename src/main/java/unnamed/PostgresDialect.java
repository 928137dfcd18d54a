/*
 * Generates PostgreSQL SQL text for tables held by the inherited registry: CREATE TABLE, a
 * parameterized INSERT, DROP TABLE and a filtered SELECT with an optional row limit. Each builder
 * method looks the table up with getTable, then appends text to a fresh PlaceholderQuery or
 * ParameterListQuery, adding one placeholder per bound column in the order values must later be
 * supplied. Column names are quoted by escapeIdentifier, which caps them at 63 characters, and
 * uniqueIdentifier keeps them distinct after that capping. Literal values are rendered through
 * formatValue, quoteLiteral, toHex and formatTimestamp.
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
 * SQL dialect for PostgreSQL databases.
 */
public class PostgresDialect extends TableRegistry {

    public PostgresDialect(DatabaseType context) {
        super(context);
    }

    @Override
    public SqlStatement createTableStatement(String tableName) {
        Preconditions.checkNotNull(tableName);
        TableSchema table = getTable(tableName);

        PlaceholderQuery builder = new PlaceholderQuery(this);
        // Holds the escaped column names already written, so two columns whose names collide after
        // escaping or truncation still get distinct names.
        Set<String> uniqueNames = new HashSet<>();

        // Filled only when the first primary key is found among the columns, and then holds that
        // column's written name, suffix included.
        String pkName = null;

        builder.append("CREATE TABLE ");
        builder.append(qualifyIdentifier(table.getName()));
        builder.append(" (");

        // Each column after the first is preceded by a comma, so the list never ends with one.
        boolean seenColumns = false;
        for (ColumnDefinition column : table.getColumns()) {
            String name = uniqueIdentifier(uniqueNames, column.getName());

            if (seenColumns){
                builder.append(",");
            }
            builder.append("\n    ");
            builder.append(name);
            builder.append(" ");

            // Column type (or SERIAL for auto_increment columns)
            if (column.isAutoIncrement()) {
                // Only the two integer widths map to serial types, e.g. an INT32 column becomes
                // SERIAL; any other type aborts the whole statement with an exception.
                switch (column.getType()) {
                    case INT32: builder.append("SERIAL"); break;
                    case INT64: builder.append("BIGSERIAL"); break;
                    default: throw new IllegalArgumentException("Only integer columns can be auto-incremented.");
                }
            } else {
                // The declared data storage type.
                builder.append(typeName(column.getType()));

                if (!column.isNullable()) {
                    builder.append(" NOT NULL");
                }
            }

            // The comparison is by reference, so only the very ColumnDefinition object returned by
            // getFirstPrimaryKey matches, not a column with an equal name.
            if (table.getFirstPrimaryKey()
                    .map(key -> key == column)
                    .orElse(false)) {
                pkName = name;
            }

            seenColumns = true;
        }

        // The constraint comes after all columns and names only the single column found above.
        if (table.getFirstPrimaryKey().isPresent()) {
            builder.append(",\n    PRIMARY KEY (" + pkName + ")");
        }

        builder.append("\n);\n\n");

        return builder.bindEmpty();
    }

    /**
     * Returns the SQL name of a column type.
     * @return The SQL name of the type.
     */
    private String typeName(SqlType type) {
        // The type resolves its own SQL name, given the inherited context.
        return type.getSqlType(context);
    }

    /**
     * Returns a unique identifier.
     * @return A unique identifier that can be used as a table or column name.
     */
    private String uniqueIdentifier(Set<String> uniqueNames, String naturalName) {
        // The plain escaped name is tried first and returned unchanged if no earlier call took it.
        String mangledName = escapeIdentifier(naturalName);

        // Starting at 1 makes the first collision use suffix 2, so the names a, a, a come out as
        // a, a_2, a_3.
        int suffix = 1;

        while (uniqueNames.contains(mangledName)) {
            ++suffix;
            // A name already at the length limit is shortened until its suffix survives
            // truncation.
            String base = naturalName;
            mangledName = escapeIdentifier(base + "_" + suffix);
            // Example: a 63-character name with suffix 2 escapes to 63 characters that lose the
            // suffix, so base drops one character per pass until 61 characters plus _2 fit. The
            // check runs on the escaped output, so quotes that grow when doubled are covered too;
            // the loop also stops once base is empty.
            while (!mangledName.endsWith("_" + suffix + "\"") && base.length() > 0) {
                base = base.substring(0, base.length() - 1);
                mangledName = escapeIdentifier(base + "_" + suffix);
            }
        }

        // Recording the chosen name makes later calls with the same set treat it as taken.
        uniqueNames.add(mangledName);
        return mangledName;
    }

    @Override
    public SqlQuery buildQuery(String tableName, List columnNames) {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(columnNames);

        PlaceholderQuery builder = new PlaceholderQuery(this);
        TableSchema table = getTable(tableName);

        builder.append("INSERT INTO ");
        builder.append(qualifyIdentifier(table.getName()));
        builder.append(" (");
        boolean first = false;
        // This first pass also validates every name, so an unknown column throws before any
        // placeholder is added, and the second pass can call get() without a check.
        for (String columnName : (List<String>) columnNames) {
            ColumnDefinition column = table.findColumn(columnName).orElseThrow(() -> new IllegalArgumentException("Table "+escapeIdentifier(tableName)+" does not have a column named "+escapeIdentifier(columnName)+"!"));
            if (first) {
                builder.append(", ");
            }
            builder.append(escapeIdentifier(column.getName()));
            first = true;
        }
        builder.append(")\n");
        builder.append("    VALUES\n");
        builder.append("        (");
        first = false;
        for (String columnName : (List<String>) columnNames) {
            if (first) {
                builder.append(", ");
            }
            // Placeholders follow columnNames order, so bound values must be supplied in that
            // order; a name listed twice yields the column and its placeholder twice.
            builder.addPlaceholder(table.findColumn(columnName).get());
            first = true;
        }
        builder.append(");\n");

        return builder;
    }

    @Override
    public SqlStatement buildDropStatement(String tableName, boolean strict) {
        Preconditions.checkNotNull(tableName);
        getTable(tableName);

        PlaceholderQuery builder = new PlaceholderQuery(this);
        // Without strict, IF EXISTS is added, as in DROP TABLE IF EXISTS followed by the qualified
        // name, so PostgreSQL does not report an error for an absent table.
        builder.append("DROP TABLE " + (strict ? "" : "IF EXISTS ") + qualifyIdentifier(tableName) + ";\n");
        return builder.bindEmpty();
    }

    @Override
    public ParameterizedQuery buildPagedQuery(String tableName, List filterColumns, List resultColumnNames, int pageSize) {
        Preconditions.checkNotNull(tableName);
        Preconditions.checkNotNull(filterColumns);
        Preconditions.checkNotNull(resultColumnNames);

        TableSchema table = getTable(tableName);

        // Result columns are resolved before any SQL is written, so a bad name fails at once with
        // the table and column in the message.
        List<ColumnDefinition> resultColumns = new ArrayList<>();
        for(String columnName : (List<String>) resultColumnNames) {
            resultColumns.add(table.findColumn(columnName).orElseThrow(() -> new IllegalArgumentException("Table `" + tableName + "` does not have a column named `" + columnName + "`.")));
        }

        ParameterListQuery query = new ParameterListQuery(this, table, resultColumns);

        query.append("SELECT ");
        boolean first = false;
        for(ColumnDefinition column : resultColumns) {
            if (first) {
                query.append(", ");
            }
            query.append(escapeIdentifier(column.getName()));
            first = true;
        }

        // first is still false only when resultColumnNames was empty; that case is rejected here,
        // after SELECT was already appended to a query that is then dropped.
        if (!first) {
            throw new IllegalArgumentException("A query requires at least on result column.");
        }

        // The schema the table was read from; none (null or empty) falls back to qualifyIdentifier.
        String catalogName = table.getCatalog() != null ? table.getCatalog().getSchema() : null;

        String fullTableName;
        // With a schema, the name is written as "schema"."table" using the raw tableName, not
        // the table's stored name.
        if (!Strings.isNullOrEmpty(catalogName)) {
            fullTableName = String.format("%s.%s",
                    escapeIdentifier(catalogName),
                    escapeIdentifier(tableName));
        } else {
            fullTableName = qualifyIdentifier(tableName);
        }

        query.append(" FROM " + fullTableName);
        // WHERE is written only when filters exist; with none, no row is filtered out.
        if (!filterColumns.isEmpty()) {
            query.append(" WHERE\n    ");
        }
        first = false;
        for (String columnName : (List<String>) filterColumns) {
            // Filter names are resolved inside this loop, so an unknown one throws with part of
            // the text already appended.
            ColumnDefinition column = table.findColumn(columnName).orElseThrow(() -> new IllegalArgumentException("Table `" + tableName + "` does not have a column named `" + columnName + "`."));
            if (first) {
                query.append(" AND\n    ");
            }
            query.append("(");
            query.append(escapeIdentifier(column.getName()));
            query.append(" = ");
            // Each filter adds one equality test and one placeholder, in filterColumns order;
            // filters a and b give two parenthesized tests joined by AND, bound in that order.
            query.addPlaceholder(column);
            query.append(")");
            first = true;
        }

        // Zero or a negative pageSize leaves the result unlimited; 50 appends LIMIT 50.
        if (pageSize > 0) {
            query.append(" LIMIT ");
            query.append(pageSize + "");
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
        // Single quotes are doubled and NUL becomes a backslash followed by 0, e.g. it's becomes
        // 'it''s'; a null text throws NullPointerException at text.length().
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
        escapedName = escapedName.replace("`", "``");
        // Double quotes inside a quoted identifier are escaped by doubling them.
        escapedName = escapedName.replace("\"", "\"\"");
        escapedName = escapedName.replace('\0', '?');
        while (escapedName.endsWith(" ")) {
            // Strip trailing spaces.
            escapedName = escapedName.substring(0, escapedName.length() - 1);
        }
        // An empty name, or one made only of spaces, becomes ? so the quoted identifier is never
        // empty.
        if (escapedName.length() == 0) {
            escapedName = "?";
        }

        // Limit identifiers to 63 characters.
        if (escapedName.length() > 63) {
            // Truncation happens after doubling, so a doubled quote split at the end is dropped.
            escapedName = escapedName.substring(0, 63);
            // Counts the run of quotes at the end of the cut name; if the cut leaves 62 characters
            // plus the first quote of a doubled pair, the run is 1, which is odd, so that quote
            // goes and 62 remain. The bound on quotes stops the scan on a name made only of
            // quotes.
            int quotes = 0;
            while (quotes < escapedName.length() && escapedName.charAt(escapedName.length() - 1 - quotes) == '"') {
                ++quotes;
            }
            if (quotes % 2 != 0) {
                escapedName = escapedName.substring(0, escapedName.length() - 1);
            }
        }

        // The result is wrapped in double quotes, e.g. a"b becomes "a""b".
        return "\"" + escapedName + "\"";
    }

    /**
     * Formats a value as an literal to be used in a SQL query.
     * @param value The value to format.
     * @return The value as a string that is safe to use in a query.
     */
    @Override
    public String formatValue(ColumnValue2 value) {
        // A null wrapped value becomes the NULL keyword; any other value is rendered by the
        // visitor and its result cast to String.
        if (value.getValue() == null) {
            return "NULL";
        } else {
            return (String) value.accept(new SqlLiteralFormatter(this));
        }
    }

    final String toHex(byte[] bytes) {
        // Builds an escape-string bytea literal: bytes 0x0A, 0xFF give E'\\x0AFF', where the
        // doubled backslash inside the escape string stands for a single one.
        return "E'\\\\x" + BaseEncoding.base16().upperCase().encode(bytes) + "'";
    }

    static String formatTimestamp(Date timestamp) {
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe; fields
        // are in UTC, so the epoch gives 1970-01-01T00:00:00.000, with no zone suffix and no
        // quotes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(timestamp);
    }

    @Override
    public Optional getSortSupport() {
        // The returned Optional is never empty.
        return Optional.of(new SetNamesSql(this));
    }
}
