/*
 * Represents one table from the table metadata result. Its row is typed through a ten-column
 * schema, and the table's column layout is loaded on demand. getColumnsInfo queries column
 * metadata and builds a TableSchema in ordinal order, then tries to attach the primary keys in key
 * order. A failure on the keys is only logged, while a SQL failure on the columns is raised.
 * Equality and hash code come from the mapped row alone.
 */
package unnamed;

import com.google.common.base.Strings;

import java.sql.SQLException;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

public class TableInfo implements TableInfo2 {
    final SqlConnectionImpl database;
    private RowMap row;

    protected TableInfo(SqlConnectionImpl database, ColumnValue[] values)
    {
        this.database = database;
        row = null;

        // Names are declared in result order, because the mapper resolves definitions by Integer
        // index.
        TableSchema schema = new TableSchema();

        schema.addColumn("TABLE_CAT", SqlType.TEXT);
        schema.addColumn("TABLE_SCHEM", SqlType.TEXT);
        schema.addColumn("TABLE_NAME", SqlType.TEXT);
        schema.addColumn("TABLE_TYPE", SqlType.TEXT);
        schema.addColumn("REMARKS", SqlType.TEXT);
        schema.addColumn("TYPE_CAT", SqlType.TEXT);
        schema.addColumn("TYPE_SCHEM", SqlType.TEXT);
        schema.addColumn("TYPE_NAME", SqlType.TEXT);
        schema.addColumn("SELF_REFERENCING_COL_NAME", SqlType.TEXT);
        schema.addColumn("REF_GENERATION", SqlType.TEXT);

        row = database.mapRow(schema, values, (java.util.function.Function<Integer, ColumnDefinition>) schema::getColumn).toMap();
    }

    protected String getKey(String key)
    {
        return TextUtils.asString(row.getColumnValue(key).getValue());
    }

    @Override
    public String getSchema()
    {
        // The schema text comes from the connection rather than the row, with null turned into an
        // empty string.
        return Strings.nullToEmpty(database.identifierName(this));
    }

    @Override
    public String getCatalog()
    {
        return getKey("TABLE_CAT");
    }

    @Override
    public String getSchemaName()
    {
        return getKey("TABLE_SCHEM");
    }

    @Override
    public String getName()
    {
        return getKey("TABLE_NAME");
    }

    @Override
    public String getType()
    {
        return getKey("TABLE_TYPE");
    }

    @Override
    public QueryExecution getQuery()
    {
        return database;
    }

    @Override
    public TableSchema getColumnsInfo()
    {
        // Loading columns needs the connection's metadata object, so without it the call fails at
        // once.
        if (database.metaData == null) {
            throw new QueryExecutionException("null database metadata");
        }
        final String tableName = getName();

        final TableSchema schema = new TableSchema(tableName, this);
        // The "%" pattern matches every column of the table; catalog and schema come from this
        // table's own row.
        try (final Stream<ColumnInfo> rstream = new ResultSetIterator(database.metaData.getColumns(
            getCatalog(),
            getKey("TABLE_SCHEM"),
            tableName,
            "%"
        ))
            .stream()
            .map(columns -> new ColumnInfo(database, columns))
            .sorted(Comparator.comparingInt(ColumnInfo2::getIndex))) {
            // Columns were sorted by ordinal first, so ordinals 3, 1, 2 are added as 1, 2, 3. Each
            // column gets its mapped SQL type, its nullability and its JDBC type.
            rstream.forEach(column -> schema.addColumn(column.getName(), database.mapSqlType(column.getType(), column.getTypeName()))
                                            .setNullable(column.isNullable()).setJdbcType(column.getType()));
            // Keys are read only after all columns exist, and any error here, checked or not, is
            // only logged, so the table still loads without keys.
            try (final Stream<PrimaryKeyColumn> pkstream = new ResultSetIterator(database.metaData.getPrimaryKeys(
                getCatalog(),
                getKey("TABLE_SCHEM"),
                tableName
            ))
                .stream()
                .map(values -> new PrimaryKeyColumn(this, values))
                .sorted(Comparator.comparingInt(PrimaryKeyColumn::getIndex))
            ) {
                // Names are ordered by KEY_SEQ and blank ones are dropped, so a key on (id, code)
                // keeps that order.
                schema.setPrimaryKeys(pkstream
                        .map(PrimaryKeyColumn::getColumnName)
                        .filter(s -> !Strings.isNullOrEmpty(s))
                        .collect(Collectors.toList())
                );

            } catch (Throwable e) {
                Logger.warn(e, "Unable to read primary keys for table {0}", tableName);
            }
        } catch (SQLException e) {
            // SQL errors from the column query reach the caller as a QueryExecutionException that
            // carries the driver's message; both streams are already closed by their try blocks.
            Logger.error(e, "Failed to get table columns");
            throw new QueryExecutionException("Failed to get table columns: " + e.getMessage(), e);
        }
        return schema;
    }

    @Override
    public CompletableFuture getColumnsInfoAsync()
    {
        // Runs the same load through the connection's runAsync.
        return database.runAsync(this::getColumnsInfo);
    }

    @Override
    public String toString()
    {
        return String.format("Table: %s [CAT:%s] [TYPE:%s]", getName(), getCatalog(), getType());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TableInfo tableInfo = (TableInfo) o;

        // Delegates to the mapped row's equals; the connection takes no part in the comparison.
        return row != null ? row.equals(tableInfo.row) : tableInfo.row == null;
    }

    @Override
    public int hashCode()
    {
        // Uses the same field as equals, so equal tables get equal hash codes.
        return row != null ? row.hashCode() : 0;
    }
}
