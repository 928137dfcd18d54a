/*
 * Copies a selection of document nodes into the inherited CSV writer, then optionally every
 * remaining document of a cursor. run resets the sink, opens the writer and passes each selected
 * node to handleDocument. It then drains the cursor, counting each handled document in both
 * retrievedCount and the sink's fetch count. Afterwards it marks itself cancelled and disposes,
 * which closes the cursor before the parent cleanup. Finally it reports an interruption, or calls
 * completed only when no step failed.
 */
package unnamed;

import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public class ClipboardCopier extends ClipboardCsvExporter {
    
    protected Collection documents;
    protected final Cursor cursor;

    public ClipboardCopier(Collection selection, Cursor cursor, CsvOptions options, Shell shell, RetrieverCallback listener) {
        // The parent gets null for its first two arguments, so documents come only from the
        // selection and the cursor.
        super(null, null, options, shell, listener);
        this.cursor = cursor;
        this.documents = selection;
    }

    @Override
    public void run() {
         started = true;
         cancelled = false;
         boolean interrupted = false;
         boolean failed = false;
         sink.reset();
         totalCount = documents.size();
         // When a cursor follows the selection, the selection size is replaced by -2, because the
         // cursor's documents are not counted in advance.
         if (cursor != null) {
             totalCount = -2L;
         }
         openWriter(buildCsvFormat());
         // The cast is unchecked, so every element of the selection must be a DocumentNode or
         // iteration throws ClassCastException.
         for (DocumentNode node : (Iterable<DocumentNode>)documents) {
            if (Thread.currentThread().isInterrupted() || cancelled) {
                interrupted = true;
                break;
            }
            try {
                handleDocument(node, null);
            } catch (RetrieverException e) {
                e.reportTo(listener, sink);
                // Setting both flags skips the cursor loop below and keeps completed from being
                // called.
                cancelled = true;
                failed = true;
                break;
            }
            retrievedCount++;
            sink.incrementFetchCount();
         }
         // The cursor is read only when the selection loop ran to its end without interruption or
         // error.
         if (!interrupted && !cancelled && cursor != null) {
             try {
                 while (cursor.hasNext()) {
                    if (Thread.currentThread().isInterrupted() || cancelled) {
                        interrupted = true;
                        break;
                    }
                    DBObject node = (DBObject)cursor.next();
                    // A cursor document is turned into a node with an empty key path and handled
                    // like a selected node, with null as the second argument.
                    handleDocument(BsonValueFormatter.findKeyPath(node, ""), null);
                    retrievedCount++;
                    sink.incrementFetchCount();
                 }
             } catch (RetrieverException e) {
                 e.reportTo(listener, sink);
                 failed = true;
             }  catch (Throwable e) {
                Logger.warn(e);
                listener.onError(sink, e, false);
                failed = true;
             }
         }
         cancelled = true;
         try {
            dispose();
         } catch (RetrieverException e) {
             e.reportTo(listener, sink);
             // When dispose fails, that failure is the only report, and neither interruption nor
             // completion is signalled.
             return;
         }
         if (interrupted) {
             listener.onInterrupted(sink);
         } else if (!failed) {
            completed();
         }
    }

    @Override
    protected void dispose() {
        closeCursor();
        super.dispose();
    }

    /**
     * Close errors are logged and swallowed, so super.dispose still runs after a failed close.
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
