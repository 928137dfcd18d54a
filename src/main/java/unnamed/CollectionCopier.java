/*
 * Writes a selection of document nodes into a target collection through the inherited
 * MongoCollectionExporter, optionally followed by every document of a cursor. run connects first,
 * hands each node and its DBObject form to handleDocument, drains the cursor the same way, and
 * calls afterDocument once after both loops. The finally block always marks the copier cancelled
 * and disposes it, closing the cursor before the parent. The completed or interrupted callback
 * fires only when no exception ended the loops.
 */
package unnamed;

import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.util.Collection;
import java.util.Iterator;

import org.pmw.tinylog.Logger;

public class CollectionCopier extends MongoCollectionExporter {

    protected Collection documents;
    protected final Cursor cursor;

    /**
     * Without a cursor, only the given selection is copied.
     */
    public CollectionCopier(Collection selection, ServerConnection connection, String databaseName, String collection, boolean inMemoryResults, ImportClashPolicy clashPolicy, ConnectionManager3 lockRegistry, RetrieverCallback listener) {
        super(null, null, connection, databaseName, collection, inMemoryResults, clashPolicy, lockRegistry, listener);
        this.documents = selection;
        this.cursor = null;
    }
    
    public CollectionCopier(Collection selection, Cursor cursor, ServerConnection connection, String databaseName, String collection, boolean inMemoryResults, ImportClashPolicy clashPolicy, ConnectionManager3 lockRegistry, RetrieverCallback listener) {
        super(null, null, connection, databaseName, collection, inMemoryResults, clashPolicy, lockRegistry, listener);
        this.documents = selection;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        started = true;
        cancelled = false;
        boolean interrupted = false;
        // A failed connect ends the run silently: the copier is disposed quietly and no listener
        // callback is made here.
        if (!connect()) {
            cancelled = true;
            disposeQuietly();
            return;
        }
        if (cursor == null) {
            totalCount = documents.size();
        } else {
            // With a cursor the total is set to -2, because the cursor's documents are not counted
            // in advance.
            totalCount = -2L;
        }
        try {
            for (Iterator iter = documents.iterator(); iter.hasNext();) {
                DocumentNode node = (DocumentNode)iter.next();
                if (Thread.currentThread().isInterrupted() || cancelled) {
                    interrupted = true;
                    break;
                }
                // A selected node is sent together with its converted DBObject, whereas a cursor
                // document below is sent as itself with a node derived from it.
                handleDocument(node, BsonValueFormatter.toDBObject(node));
                retrievedCount++;
                sink.incrementFetchCount();
            }
            if (!interrupted && !cancelled && cursor != null) {
                while (cursor.hasNext()) {
                    if (Thread.currentThread().isInterrupted() || cancelled) {
                        interrupted = true;
                        break;
                    }
                    DBObject node = (DBObject)cursor.next();
                    handleDocument(BsonValueFormatter.findKeyPath(node, ""), node);
                    retrievedCount++;
                    sink.incrementFetchCount();
                }
            }
            // afterDocument runs even when a loop stopped on interruption, so documents handled so
            // far are still finished off.
            afterDocument();
        } catch (RetrieverException e) {
            e.reportTo(listener, sink);
            return;
        } catch (Throwable e) {
            Logger.info(e);
            // Unexpected errors are wrapped with a readable message; the return still lets finally
            // dispose before leaving.
            listener.onError(sink, new Exception("Couldn't export selected documents to collection", e), false);
            return;
        } finally {
            cancelled = true;
            try {
                dispose();
            } catch (RetrieverException e) {
                // A dispose failure is reported, but unlike a loop failure it does not stop the
                // completion or interruption callback that follows.
                e.reportTo(listener, sink);
            }
        }
        if (interrupted) {
            listener.onInterrupted(sink);
        } else {
            listener.onCompleted(sink);
        }
    }

    @Override
    protected void dispose() {
        closeCursor();
        super.dispose();
    }

    /**
     * Close errors are logged and swallowed, so the parent dispose still runs.
     */
    protected void closeCursor() {
        if (cursor != null) {
            try {
                Logger.debug("Closing export cursor");
                cursor.close();
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
    }
    
}
