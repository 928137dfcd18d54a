package unnamed;

/**
 * Describes custom options for {@link DocumentNode} query results.
 */
public interface QueryOptions extends FieldNameOptions {
    /**
     * Get the strategy to use where the resulting field has an invalid value.
     * The default implementation returns {@link BadFieldStrategy#DEFAULT_VALUE}.
     */
    default BadFieldStrategy getDefaultResultPolicy() {
        return BadFieldStrategy.DEFAULT_VALUE;
    }

    /**
     * Get the strategy to use for a null value.
     * The default implementation returns {@link NullSqlFieldStrategy#NULL}.
     */
    default NullSqlFieldStrategy getNullPolicy() {
        return NullSqlFieldStrategy.NULL;
    }
}
