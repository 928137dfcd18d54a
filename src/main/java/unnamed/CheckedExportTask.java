package unnamed;

import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.util.Collection;

import org.pmw.tinylog.Logger;

/**
 * Exports a fixed collection of records, then any records still left in the cursor, through the
 * base exporter.
 */
public class CheckedExportTask extends ExportTaskBase {

  protected final Collection items;
  protected final Cursor cursor;

  public CheckedExportTask(Collection items, Cursor cursor, String encoding, ImportFormat format, CopyOptions options,
      RetrieverCallback callback) {
    super(null, (QueryDetails) null, encoding, format, options, callback);
    this.items = items;
    this.cursor = cursor;
  }

  @Override
  public void run() {
    started = true;
    cancelled = false;
    int exitedEarly = 0;

    // Prepare the exporter before any record is processed
    if (prepareExport() == false) {
      cancelled = true;
      disposeQuietly();
      return;
    }

    // Determine the total number of items to export
    if (cursor == null) {
      totalCount = items.size();
    } else {
      // A negative total marks the count as unknown, since a cursor's length is not known up
      // front.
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
      } catch (RetrieverException e) {
        e.reportTo(listener, sink);
        cancelled = true;
        exitedEarly = 2;
        break;
      }

      retrievedCount++;
      sink.incrementFetchCount();
    }
    // Process records from Iterator to export
    if (exitedEarly == 0 && cancelled == false && cursor != null) {
      try {
        while (cursor.hasNext()) {

          if (Thread.currentThread().isInterrupted() || cancelled) {
            exitedEarly = 1;
            break;
          }

          Object item = cursor.next();
          DocumentNode record = BsonValueFormatter.findKeyPath((DBObject) item, "");

          handleDocument(record, null);

          retrievedCount++;
          sink.incrementFetchCount();
        }
      } catch (RetrieverException e) {
        e.reportTo(listener, sink);
        exitedEarly = 2;
      } catch (Throwable t) {
        Logger.debug(t);
        listener.onError(sink, t, false);
        // Any other error while draining is logged only at debug level; onCompleted is not
        // called afterwards because exitedEarly is set.
        cancelled = true;
        exitedEarly = 2;
      }
    }

    cancelled = true;

    try {
      dispose();
    } catch (RetrieverException e) {
      e.reportTo(listener, sink);
      return;
    }

    if (exitedEarly == 1) {
      listener.onInterrupted(sink);
    } else if (exitedEarly == 0) {
      // Unlike the other export tasks, this one calls the listener directly rather than
      // completed().
      listener.onCompleted(sink);
    }
  }

  /**
   * Closes the export cursor, then releases the resources of the base exporter.
   */
  @Override
  protected void dispose() {
    closeCursor();
    super.dispose();
  }

  @Override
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
