/*
 * Exports a given collection of DocumentNode records through the CSV exporter's handleDocument and
 * then, if a cursor was supplied, each DBObject the cursor yields. The writer is opened before any
 * record is handled, and dispose closes the cursor ahead of the base exporter's resources. The
 * listener hears the outcome at most once: interrupted, completed, or the error already reported.
 */
package unnamed;

import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.util.Collection;

import org.pmw.tinylog.Logger;

public class CollectionExportTask extends CsvFileExporter {

  protected Collection items;
  protected final Cursor cursor2;

  public CollectionExportTask(Collection items, Cursor cursor2, String encoding, CsvOptions options, RetrieverCallback callback) {
    super(null, (QueryDetails) null, options, encoding, callback);
    this.items = items;
    this.cursor2 = cursor2;
  }

  @Override
  public void run() {
    started = true;
    cancelled = false;
    // 0 means every record was handled, 1 means interrupted or cancelled, and 2 means a handling
    // error that was already reported.
    int exitedEarly = 0;

    sink.reset();

    if (cursor2 == null) {
      totalCount = items.size();
    } else {
      // A cursor's length is not known up front, so a negative marker is stored instead of a
      // count.
      totalCount = -2;
    }

    if (!openWriter(buildCsvFormat())) {
      cancelled = true;
      disposeQuietly();
      return;
    }

    for (Object item : items) {
      if (Thread.currentThread().isInterrupted() || cancelled) {
        exitedEarly = 1;
        break;
      }

      // Every collection item must be a DocumentNode; any other type throws ClassCastException,
      // which is not caught here.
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
    if (exitedEarly == 0 && cancelled == false && cursor2 != null) {
      // The cursor is drained only after the whole collection was handled without interruption or
      // error.
      try {
        while (cursor2.hasNext()) {

          if (Thread.currentThread().isInterrupted() || cancelled) {
            exitedEarly = 1;
            break;
          }

          Object item = cursor2.next();
          DocumentNode record = BsonValueFormatter.findKeyPath((DBObject) item, "");

          handleDocument(record, null);
          retrievedCount++;
          sink.incrementFetchCount();
        }
      } catch (RetrieverException e) {
        e.reportTo(listener, sink);
        exitedEarly = 2;
      } catch (Throwable t) {
        Logger.warn(t);
        listener.onError(sink, t, false);
        cancelled = true;
        // This path returns before dispose and the final callbacks, so onError is the only outcome
        // the listener sees.
        disposeQuietly();
        return;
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
    // Close failures are logged and swallowed, so the base disposal still runs.
    closeCursor2();
    super.dispose();
  }

  private void closeCursor2() {
    if (cursor2 != null) {
      try {
        Logger.debug("Closing export cursor");
        cursor2.close();
      } catch (Exception e) {
        Logger.warn(e);
      }
    }
  }
}
