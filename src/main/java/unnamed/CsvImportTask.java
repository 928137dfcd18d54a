/*
 * Runs a CSV import on the exporter base's connection, sink, listener and document handling. It
 * connects, reports the source size as the total, then streams rows through a RewindableCsvReader
 * whose onDocument hands each row to handleDocument. The shared cancelled flag stops the work
 * partway. Unless a failure is reported first, the run ends by reporting to the listener either
 * that it was interrupted or that it completed.
 */
package unnamed;

import com.google.common.base.Strings;

import org.pmw.tinylog.Logger;

/**
 * Imports the rows of a CSV source into a MongoDB collection: each row parsed by a
 * RewindableCsvReader with the given options becomes one document, inserted with the duplicate
 * policy of the target.
 */
public class CsvImportTask extends MongoCollectionExporter {

	protected final ReadableSource source;
	protected final CsvOptions options;

	public CsvImportTask(ReadableSource source, CsvOptions options, ServerConnection connection, String databaseName,
			String collection, ImportClashPolicy clashPolicy) {
		super(null, null, connection, databaseName, collection, false, clashPolicy, null, null);
		this.source = source;
		this.options = options;
	}

	@Override
	public void run() {
		// Reset at each start; the finally block sets cancelled to true, so it must be cleared
		// here.
		started = true;
		cancelled = false;
		retrievedCount = 0;
		boolean interrupted = false;
		// If connecting fails, the task is marked cancelled and this method makes no listener
		// call.
		if (!connect()) {
			cancelled = true;
			return;
		}
		Logger.debug("CSV import started: " + this);
		try {
			if (Strings.isNullOrEmpty(collection)) {
				throw new IllegalArgumentException("Empty target collection name");
			}
			totalCount = source.getSize();
			sink.setDocumentCount(totalCount);
			RewindableCsvReader reader = new RewindableCsvReader(source, options) {
				@Override
				protected void onDocument(DocumentNode document) {
					if (cancelled) {
						// Sets the thread's interrupt flag instead of throwing; the check after
						// reader.run() then reports the import as interrupted.
						Thread.currentThread().interrupt();
						return;
					}
					handleDocument(document, BsonValueFormatter.toDBObject(document));
					sink.incrementFetchCount();
					// Progress is the reader's offset, taken after the row is handled.
					retrievedCount = getOffset();
				}
			};
			reader.init();
			reader.run();
			if (cancelled || Thread.currentThread().isInterrupted()) {
				interrupted = true;
			} else {
				// Runs only when the reader finished without cancellation.
				afterDocument();
			}
		} catch (RetrieverException e) {
			e.reportTo(listener, sink);
			return;
		} catch (Exception e) {
			// The reader throws InterruptedException undeclared when the import is cancelled.
			if (e instanceof InterruptedException) {
				interrupted = true;
			} else {
				String message = "Couldn't import documents";
				Logger.error(e, message);
				listener.onError(sink, new Exception(message + ": " + e.getMessage(), e), false);
				return;
			}
		} finally {
			// Set on every path before dispose; an error from dispose goes to the listener instead
			// of propagating.
			cancelled = true;
			try {
				dispose();
			} catch (Throwable other) {
				listener.onError(sink, other, false);
			}
		}
		if (interrupted) {
			listener.onInterrupted(sink);
		} else {
			listener.onCompleted(sink);
		}
	}
}
