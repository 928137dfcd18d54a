/*
 * Exports a given collection of DocumentNode records through the clipboard text exporter's
 * handleDocument and then, if a cursor was supplied, each DBObject the cursor yields. Handled
 * records are counted both in retrievedCount and in the sink's fetch count. dispose closes the
 * cursor before the base exporter's resources. After that, the listener hears of an interruption
 * or a completion, while errors have already been reported where they occurred.
 */
package unnamed;

import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public class ShellExportTask extends ClipboardTextExporter {

  protected Collection items;

  protected final Cursor cursor3;

  public ShellExportTask(Collection items, Cursor cursor3, ImportFormat format, CopyOptions options, Shell boxName,
      RetrieverCallback callback) {
    super(null, (QueryDetails) null, format, options, boxName, callback);
    this.cursor3 = cursor3;
    this.items = items;
  }

  @Override
  public void run() {
    started = true;
    cancelled = false;
    // 0 means every record was handled, 1 means interrupted or cancelled, and 2 means an error
    // that was already reported.
    int exitedEarly = 0;
    // Reset at the start of each run, so retrievedCount counts only this run's records.
    retrievedCount = 0;

    if (cursor3 == null) {
      totalCount = items.size();
    } else {
      // A cursor's length is not known up front, so a negative marker replaces a count.
      totalCount = -2;
    }

    // Process records from collection to export
    for (Object item : items) {
      if (Thread.currentThread().isInterrupted() || cancelled) {
        exitedEarly = 1;
        break;
      }

      DocumentNode record = (DocumentNode) item;

      try {
        handleDocument(record, null);
        retrievedCount++;
      } catch (RetrieverException e) {
        e.reportTo(listener, sink);
        cancelled = true;
        exitedEarly = 2;
        break;
      }
      sink.incrementFetchCount();
    }
    // Process records from Iterator to export
    if (exitedEarly == 0 && cancelled == false && cursor3 != null) {
      // Cursor records are handled only after every collection item went through without
      // interruption or error.
      try {
        while (cursor3.hasNext()) {

          if (Thread.currentThread().isInterrupted() || cancelled) {
            exitedEarly = 1;
            break;
          }

          Object item = cursor3.next();
          DocumentNode record = BsonValueFormatter.findKeyPath((DBObject) item, "");

          try {
            handleDocument(record, null);
          } catch (RetrieverException e) {
            e.reportTo(listener, sink);
            // A failing cursor record stops the loop; exitedEarly keeps completion from being
            // signalled.
            exitedEarly = 2;
            break;
          }

          retrievedCount++;
          sink.incrementFetchCount();
        }
      } catch (Throwable t) {
        // Any other failure, including one from hasNext or next, is reported through onError and
        // still falls through to dispose.
        Logger.warn(t);
        listener.onError(sink, t, false);
        exitedEarly = 2;
      }
    }

    cancelled = true;

    // Process disposal of resources...
    try {
      dispose();
    } catch (RetrieverException e) {
      e.reportTo(listener, sink);
      return;
    }

    // When exitedEarly is 2, no final callback is sent here, because the error was already
    // reported.
    if (exitedEarly == 1) {
      listener.onInterrupted(sink);
    } else if (exitedEarly == 0) {
      completed();
    }
  }

  /**
   * Closes the export cursor, then releases the resources of the base exporter.
   */
  @Override
  protected void dispose() {
    closeCursor3();
    super.dispose();
  }

  /**
   * Close failures are logged and swallowed, so the base exporter's disposal still runs.
   */
  private void closeCursor3() {
    if (cursor3 != null) {
      try {
        Logger.debug("Closing export cursor");
        cursor3.close();
      } catch (Exception e) {
        Logger.warn(e);
      }
    }
  }
}
