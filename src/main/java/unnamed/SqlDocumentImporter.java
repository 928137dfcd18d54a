/*
 * Runs an SQL query for a mapped table and streams its rows into a MongoDB collection through a
 * DocumentImporter. run prepares the target schema in the dialect, validates the field labels and
 * builds a query over every mapped column. It creates the importer under the running lock, so a
 * concurrent cancel either prevents the creation or reaches the new importer; the importer then
 * runs outside the lock. The progress getters delegate to the importer once it exists.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Performs SQL query and imports result into MongoDB collection
 *
 */
public class SqlDocumentImporter implements Cancellable, Runnable {

    protected final AtomicBoolean started = new AtomicBoolean(false);
    protected final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * running doubles as the lock that makes the start check in run and the cancel call mutually
     * exclusive.
     */
    protected final AtomicBoolean running = new AtomicBoolean(true);
    protected DocumentImporter importer = null;
    protected final ServerConnection connection;
    protected final SqlImportSource item;
    protected final ImportProgressListener listener;
    
    public SqlDocumentImporter(ServerConnection connection, SqlImportSource item, ImportProgressListener listener) {
        this.connection = connection;
        this.item = item;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        try {
            started.set(true);
            TableInfo2 info = (TableInfo2)item.getSource().getData();
            QueryExecution currentQuery = info.getQuery();
            SqlDialect dialect = currentQuery.getDialect();
            TableSchema targetSchema = item.getColumnMapping();
            dialect.createTable(targetSchema);

            (new FieldNameValidator(item.getOptions())).validate(targetSchema.getColumns().stream().map(ColumnDefinition::getLabel));

            listener.onMessage("Performing SQL query...");
            // The query names every mapped column and passes an empty parameter list, and the same
            // empty list is used when it is executed.
            ParameterizedQuery query = dialect.buildPagedQuery(targetSchema.getName(), Collections.emptyList(), 
                    (List) targetSchema.getColumns().stream().map(ColumnDefinition::getName).collect(Collectors.toList()), -1);
            synchronized (running) {
                // A cancel that arrived before this point ends the run without creating an
                // importer and without calling onError; finished is still set.
                if (!running.get()) {
                    return;
                }
                importer = new DocumentImporter(connection, item.getDatabaseName(), item.getCollectionName(), 
                        item.getInsertionMode(), new ResultCursor(currentQuery.executePrepared(query, Collections.emptyList()), item.getOptions()), listener);
            }
            // Running outside the lock lets cancel take the lock and stop the importer while it is
            // working.
            importer.run();
        } catch (Exception e) {
            listener.onError(e);
        } finally {
            // finished is set on success, on error and on early return alike.
            finished.set(true);
        }
    }

    @Override
    public boolean hasStarted() {
        return started.get();
    }

    @Override
    public boolean isFinished() {
        return finished.get();
    }
    
    @Override
    public void cancel() {
        synchronized (running) {
            running.set(false);
            if (importer != null) {
                importer.cancel();
            }
        }
    }

    @Override
    public long getTotalCount() {
        // Before the importer exists the getters return -2 and -1 rather than its counts.
        return (importer != null) ? importer.getTotal() : -2L;
    }

    @Override
    public long getProcessedCount() {
        return (importer != null) ? importer.getProcessed() : -1L;
    }
    
}
