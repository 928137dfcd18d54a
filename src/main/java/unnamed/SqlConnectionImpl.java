/*
 * Runs SQL over one JDBC Connection and turns results into the project's row types, passing every
 * cell through the ValueCodec to reach its column's SqlType. Statements run directly, and queries
 * come back as ResultSetIterator or MappedRowIterator. Metadata is read once at construction; if
 * that fails, the table and table-type lookups return empty collections. A two-thread pool runs
 * async work, and close shuts the pool down, closes the connection, then runs the registered close
 * actions in the order they were added.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

class SqlConnectionImpl implements QueryExecution {
    private final ConnectionSettings connectionInfo;
    private final List<Action> closeActions = new ArrayList<>();

    protected final ExecutorService executor;
    private final Connection connection;
    /**
     * Null when metadata could not be read; the metadata-based lookups check for that first.
     */
    final DatabaseMetaData metaData;

    private final ValueCodec converter;
    private final Supplier<SqlDialect> statementSupplier;

    protected SqlConnectionImpl(ConnectionSettings info, Connection conn, Supplier<SqlDialect> dialect, ValueCodec converter) {
        connectionInfo = Objects.requireNonNull(info, "SQL Connection Info");
        statementSupplier = Objects.requireNonNull(dialect, "SQL statement builder supplier");
        connection = Objects.requireNonNull(conn, "JDBC Connection");
        this.converter = Objects.requireNonNull(converter, "SQL JDBC converter");

        DatabaseMetaData m = null;
        // A metadata failure is not fatal: statements still run, and only the metadata lookups are
        // disabled.
        try {
            m = connection.getMetaData();
            Logger.info("Connected to {0} {1}  (v{2}.{3})", m.getDatabaseProductName(), m.getDatabaseProductVersion(), m.getDatabaseMajorVersion(), m.getDatabaseMinorVersion());
        } catch (SQLException e) {
            Logger.error(e, "Failed to get database metadata from connection");
            m = null;
        }
        metaData = m;
        // Two worker threads, named with the connection name, serve runAsync until close stops
        // them.
        executor = Executors.newFixedThreadPool(2, NamedThread.threadFactory("SqlConnection_" + info.getName()));
    }

    protected String identifierName(TableInfo2 tableInfo2) {
        return tableInfo2.getSchemaName();
    }

    protected CompletableFuture runAsync(Supplier asyncTask) {
        return CompletableFuture.supplyAsync(asyncTask, executor);
    }

    @Override
    public ConnectionSettings getConnection() {
        return connectionInfo;
    }

    @Override
    public SqlDialect getDialect() {
        // The supplier is asked again on every call.
        return statementSupplier.get();
    }

    @Override
    public Set getWarnings() {
        if (metaData == null) {
            return Collections.emptySet();
        }
        // Takes the first column of each getTableTypes row, converts it to TEXT through the codec
        // and turns it into a string; the Set drops duplicates, and SQL errors give an empty set.
        try (Stream<ColumnValue[]> s = new ResultSetIterator(metaData.getTableTypes()).stream()) {
            return s.map(x -> x[0])
                    .map(x -> (ColumnValue2) x.convertTo(SqlType.TEXT, converter::encode))
                    .map(ColumnValue2::getValue)
                    .map(Object::toString)
                    .collect(Collectors.toSet());

        } catch (SQLException e) {
            Logger.error(e, "Unable to get table types");
            return Collections.emptySet();
        }
    }

    @Override
    public List getRows() {
        if (metaData == null) {
            return Collections.emptyList();
        }

        // A null catalog and schema, the "%" pattern and null types list every table the driver
        // reports; each row becomes a TableInfo tied to this connection.
        try (Stream<ColumnValue[]> s = new ResultSetIterator(metaData.getTables(null, null, "%", null)).stream()) {
            return s.map(x -> new TableInfo(this, x))
                    .collect(Collectors.toList());

        } catch (SQLException e) {
            Logger.error(e, "Failed to get tables");
            return Collections.emptyList();
        }
    }

    @Override
    public CompletableFuture getRowsAsync() {
        // Runs on this connection's own two-thread pool, not the common pool.
        return runAsync(this::getRows);
    }

    @Override
    public void execute(SqlQuery sql, List values) {
        // Values are bound into the statement text first, so the SQL runs as a plain Statement
        // without JDBC parameters.
        executeSql(sql.bind(values));
    }

    @Override
    public ResultIterator executePrepared(ParameterizedQuery preparedQuery,
                                          List values) {

        // preparedQuery::getParameter serves as the lookup from column index to ColumnDefinition,
        // the same shape that fillRow expects.
        return new MappedRowIterator(this, executeQuery(preparedQuery.bind(values)),
                preparedQuery.getParameters(), (Function<Integer, ColumnDefinition>) preparedQuery::getParameter);
    }

    @Override
    public final void executeSql(SqlStatement sql) {
        try (Statement st = connection.createStatement()) {
            // The Statement is closed by try-with-resources, and on failure the SQL text goes into
            // the QueryExecutionException.
            st.execute(stripTerminator(sql.toSqlString()));
        } catch (SQLException e) {
            throw new QueryExecutionException("SQL statement", sql.toSqlString(), e);
        }
    }

    /**
     * Trims whitespace and removes one trailing semicolon, e.g. "SELECT 1; " becomes "SELECT 1",
     * while "x;;" keeps one semicolon.
     */
    private String stripTerminator(String sql) {
        String sql1 = sql.trim();
        if (sql1.endsWith(";")) {
            sql1 = sql1.substring(0, sql1.length() - 1);
        }
        return sql1;
    }

    private final ResultSetIterator executeQuery(SqlStatement sql) {
        Statement st = null;
        try {
            st = connection.createStatement();
            // On success the Statement stays open, because closing it would also close the
            // ResultSet that the iterator reads.
            return new ResultSetIterator(st, st.executeQuery(stripTerminator(sql.toSqlString())));
        } catch (Exception e) {
            // st is still null if createStatement itself threw.
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException ex) {
                    Logger.warn(ex);
                }
            }
            throw new QueryExecutionException("SQL query", sql.toSqlString(), e);
        }
    }

    public SqlConnectionImpl addCloseAction(Action onClose) {
        closeActions.add(onClose);
        return this;
    }

    @Override
    public final void close() throws SQLException {
        // shutdownNow interrupts running async tasks before the connection closes under them; an
        // exception from connection.close or from an action skips the actions after it.
        executor.shutdownNow();
        connection.close();
        for (Action action : closeActions) {
            action.run();
        }
    }

    @Override
    public boolean isClosed() {
        try {
            // A failure to query the state is treated as closed.
            return connection.isClosed();
        } catch (SQLException e) {
            Logger.warn(e);
            return true;
        }
    }

    protected final Row mapRow(TableSchema schema, ColumnValue[] data, Function getColumnType) {
        return fillRow(new Row(schema), data, getColumnType);
    }

    /**
     * getColumnType must cover each index from 0 to data.length - 1; every cell is converted to
     * that column's SqlType through the codec and stored under the column name.
     */
    protected Row fillRow(Row row, ColumnValue[] data, Function getColumnType) {
        for (int i = 0; i < data.length; i++) {
            ColumnDefinition col = (ColumnDefinition) getColumnType.apply(i);
            row.setValue(col.getName(), (ColumnValue2) data[i].convertTo(col.getType(), converter::encode));
        }
        return row;
    }

    /**
     * Interval types count as INT32, ROWID as INT64, and composite types such as STRUCT and ARRAY
     * as JSON.
     */
    protected SqlType mapSqlType(JdbcType typeId, String typeName) {
        switch (typeId) {
            case SMALLINT:
            case INTEGER:
            case TINYINT:
            case INTERVAL_YEAR_TO_MONTH:
            case INTERVAL_DAY_TO_SECOND:
                return SqlType.INT32;

            case BIGINT:
                return SqlType.INT64;

            case NUMERIC:
            case DECIMAL:
            case FLOAT:
            case REAL:
            case DOUBLE:
            case BINARY_FLOAT:
            case BINARY_DOUBLE:
                return SqlType.DOUBLE;

            case DATE:
            case TIME:
            case TIMESTAMP:
            case TIME_WITH_TIMEZONE:
            case TIMESTAMP_WITH_TIMEZONE:
            case TIMESTAMP_WITH_LOCAL_TIMEZONE:
                return SqlType.TIMESTAMP;

            case CHAR:
            case VARCHAR:
            case CLOB:
            case NCLOB:
            case NCHAR:
            case NVARCHAR:
            case LONGNVARCHAR:
            case LONGVARCHAR:
                return SqlType.TEXT;

            case BOOLEAN:
                return SqlType.BOOL;

            case BIT:
                return SqlType.BOOL;

            case BFILE:
            case BLOB:
                return SqlType.BYTES;

            case BINARY:
            case VARBINARY:
            case LONGVARBINARY:
                return SqlType.BYTES;

            case STRUCT:
            case ARRAY:
            case SQLXML:
            case REF_CURSOR:
            case REF:
                return SqlType.JSON;

            case ROWID:
                return SqlType.INT64;

            case NULL:
            case OTHER:
            case JAVA_OBJECT:
            case DATALINK:
            default:
                // For the remaining types, the lowercased vendor type name decides, with "uuid"
                // checked before "json": "jsonb" gives JSON, a name containing "uuid" gives BYTES,
                // and any other name, including a null one or one containing "xml", gives TEXT.
                if (typeName == null) typeName = "";
                typeName = typeName.toLowerCase();

                // Special cases
                if (typeName.contains("uuid")) {
                    return SqlType.BYTES;

                } else if (typeName.contains("json")) {
                    return SqlType.JSON;

                } else if (typeName.contains("xml")) {
                    return SqlType.TEXT; // XML to string

                } else {
                    return SqlType.TEXT; // Convert to string
                }
        }
    }

    @Override
    public String toString() {
        return String.format("SqlConnection %s/%s", connectionInfo.getId(), connection);
    }
}
