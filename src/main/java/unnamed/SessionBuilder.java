package unnamed;

/**
 * Represents a session descriptor.
 */
public interface SessionBuilder {
    /**
     * Get the connection settings for this session.
     */
    ConnectionSettings getConnection();

    /**
     * Specify the connection details.
     */
    SessionBuilder withConnection(ConnectionSettings settings);

    /**
     * Get the selected database type.
     */
    DatabaseType getOptions();

    /**
     * Get the SQL dialect for this session.
     */
    SqlDialect getDialect();

    /**
     * Get the query execution for this session.
     */
    QueryExecution getExecution();

    /**
     * Set up progress listener for the session.
     */
    SessionBuilder withSettings(ProgressListener listener);
}
