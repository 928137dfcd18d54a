package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

/**
 * A SQL database table definition.
 */
public interface TableInfo2 extends CollectionSupplier {
    /**
     * Get the parent of the table.
     */
    QueryExecution getQuery();

    /**
     * Get the schema name of the table.
     */
    String getSchema();

    /**
     * Get the catalog name of the table.
     */
    String getCatalog();

    /**
     * Get the JDBC schema (TABLE_SCHEM) of the table.
     */
    String getSchemaName();

    /**
     * Get the table name.
     */
    String getName();

    /**
     * Get the table type.
     */
    String getType();

    /**
     * Get the columns information.
     */
    TableSchema getColumnsInfo();

    /**
     * Runs synchronously on the calling thread. Failures end up in the future instead of being
     * thrown.
     */
    default CompletableFuture getColumnsInfoAsync() {
        CompletableFuture future = new CompletableFuture<>();
        try {
            future.complete(getColumnsInfo());
        } catch (Throwable e) {
            future.completeExceptionally(e);
        }
        return future;
    }

    @Override
    default Collection getItems() {
        return Arrays.asList(getName(), getSchema());
    }
}
