package unnamed;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Executes statements over one connection and must be closed after use.
 */
public interface QueryExecution extends AutoCloseable {
    /**
     * Get the connection settings of this {@link QueryExecution}.
     */
    ConnectionSettings getConnection();

    /**
     * Indicates whether this connection is closed.
     */
    boolean isClosed();

    /**
     * Get the SQL dialect for this connection.
     */
    SqlDialect getDialect();

    /**
     * Execute the query with parameters.
     */
    void execute(SqlQuery statement, List params);

    /**
     * Execute the query without parameters.
     */
    default void execute(SqlQuery statement) {
        // Passes a fresh mutable empty list rather than a shared immutable one.
        execute(statement, Lists.newArrayList());
    }

    ResultIterator executePrepared(ParameterizedQuery query, List params);

    /**
     * Execute the SQL statement.
     */
    void executeSql(SqlStatement statement);

    /**
     * Get the query warnings if any.
     */
    Set getWarnings();

    /**
     * Get the executed query rows.
     */
    List getRows();

    CompletableFuture getRowsAsync();
}
