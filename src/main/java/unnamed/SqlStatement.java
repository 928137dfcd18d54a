package unnamed;

/**
 * An abstract SQL statement.
 */
public interface SqlStatement {
    /**
     * Convert the statement to SQL language representation.
     */
    String toSqlString();
}
