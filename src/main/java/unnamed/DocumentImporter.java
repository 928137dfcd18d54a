/*
 * Imports the rows of a result cursor into a MongoDB collection through the inherited collection
 * writer. The constructor installs ListenerAdapter as the writer's listener, so failures the
 * writer reports reach the import listener. run sends the start and end messages itself and calls
 * done only when it ends without an error.
 */
package unnamed;

import com.google.common.base.Strings;

import org.pmw.tinylog.Logger;

/**
 * Inserts the documents of a result cursor (e.g. converted SQL rows) into a MongoDB collection,
 * with the clash policy of the import, and reports the progress to an import listener.
 */
public class DocumentImporter extends MongoCollectionExporter {

  protected final ResultCursor source;
  protected final ImportListener importListener;

  public DocumentImporter(ServerConnection connection, String databaseName, String collection,
      ImportClashPolicy clashPolicy, ResultCursor source, ImportListener importListener) {
    // Only the connection, database, collection and clash policy are passed on; the other writer
    // arguments stay null or false.
    super(null, null, connection, databaseName, collection, false, clashPolicy, null, null);
    this.source = source;
    this.importListener = importListener;
    setListener(new ListenerAdapter());
  }

  @Override
  public void run() {
    started = true;
    cancelled = false;
    retrievedCount = 0;
    // the number of rows is not known in advance
    totalCount = -2L;
    boolean interrupted = false;
    try {
      // When the connection fails, the task is marked cancelled and returns; the finally block
      // still closes the cursor and disposes, but done is never called.
      if (!connect()) {
        cancelled = true;
        return;
      }
      if (Strings.isNullOrEmpty(collection)) {
        throw new IllegalArgumentException("Empty target collection name");
      }
      importListener.onMessage("Importing documents into " + database + "." + collection);
      while (source.hasNext()) {
        // Cancellation is checked before each row is read, so a cancel takes effect at the next
        // row.
        if (cancelled || Thread.currentThread().isInterrupted()) {
          interrupted = true;
          break;
        }
        DocumentNode document = source.nextResult();
        // A row the bad-field strategy rejected converts to null and is skipped.
        if (document != null) {
          handleDocument(document, BsonValueFormatter.toDBObject(document));
          sink.incrementFetchCount();
          importListener.onNode(document);
        }
        // Every row read is counted here, skipped ones included, and getProcessed reports this
        // count; the sink's fetch count holds only the rows handed on.
        retrievedCount++;
      }
      // An interrupted import skips afterDocument, so the writer's end-of-run step runs only after
      // a complete pass.
      if (!interrupted) {
        afterDocument();
      }
    } catch (RetrieverException e) {
      e.reportTo(listener, sink);
      return;
    } catch (Exception e) {
      Logger.error(e, "Couldn't import documents");
      importListener.onError(new Exception("Couldn't import documents: " + e.getMessage(), e));
      return;
    } finally {
      cancelled = true;
      try {
        source.close();
      } catch (Exception e) {
        Logger.debug(e);
      }
      try {
        dispose();
      } catch (Throwable other) {
        Logger.warn(other);
      }
    }
    // Reached only after a normal or interrupted end, since each error path returns earlier.
    importListener.onMessage(interrupted ? "Import cancelled after " + sink.getFetchCount() + " documents"
        : sink.getFetchCount() + " documents imported");
    importListener.done();
  }

  public long getTotal() {
    return totalCount;
  }

  public long getProcessed() {
    return retrievedCount;
  }

  /** Hands the failures the collection writer reports to the import listener. */
  class ListenerAdapter implements RetrieverCallback {

    @Override
    public void onCompleted(QueryResult results) {
    }

    @Override
    public void onInterrupted(QueryResult results) {
    }

    @Override
    public void onError(QueryResult results, Throwable exception, boolean isRequery) {
      // The import listener takes an Exception, so any other Throwable is wrapped.
      importListener.onError(exception instanceof Exception ? (Exception) exception : new Exception(exception));
    }

    @Override
    public void onProgress(String message, int progress) {
      if (!Strings.isNullOrEmpty(message)) {
        importListener.onMessage(message);
      }
    }
  }
}
