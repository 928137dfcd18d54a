/*
 * Fetches at most one document with findOne and reports through the same sink and listener as the
 * base retriever. A match becomes a schema node, named with its position and _id type, which is
 * added to the sink and passed to handleDocument. onInterrupted and onCompleted are called only
 * after dispose has run. onError is called from the catch blocks, before dispose runs.
 */
package unnamed;

import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.time.Duration;
import java.time.Instant;

import org.pmw.tinylog.Logger;

/**
 * DocumentRetriever that loads just one document. 
 */
public class OneDocumentRetriever extends DocumentRetriever {

	////////////////////////////////////////////////////////////////////////////////

	public OneDocumentRetriever(ServerConnection connection, SingleResultQueryDetails query, RetrieverCallback callback) {
		super(connection, query, callback);

		Logger.debug("q=" + query.getFilter() + " k=" + query.getProjection());

		//// tune the query sink for one document...
		sink.setBatchSize(0);
		sink.setInitialCount(0);
	}

	////////////////////////////////////////////////////////////////////////////////

	@Override
	public void run() {

		BsonValueFormatter formatter = new BsonValueFormatter();
		started = true;
		cancelled = false;
		Instant start = Instant.now();
		retrievedCount = 0;
		boolean interrupted = false;
		
		try {

			////////////////////////////////////////////////////////////////////////////////
			//// execute find...

			DBObject doc = getClient().getDB(query.getDatabase())
				.getCollection(query.getCollection())
				.findOne(query.getFilter(), query.getProjection());
			
			//// no results...
			if (doc == null) {
				// The document count records the outcome: 0 when no document matched, 1 when one
				// did.
				sink.setDocumentCount(0);
			} 
			//// got results...
			else {
				// The node name uses processedCount, e.g. "(1) {_id : ...}" for the first document
				// processed.
				sink.setDocumentCount(1);
				processedCount += 1;
				DocumentNode node = BsonValueFormatter.findKeyPath(doc, "");
				sink.addResult(node);
				node.setName("(" + processedCount + ") {_id : " + formatter.getTypeName(node.getIdField()) + "}");
				handleDocument(node, doc);
				sink.incrementFetchCount();
			}

			////////////////////////////////////////////////////////////////////////////////
			//// all results retrieved...

			++retrievedCount;

			////////////////////////////////////////////////////////////////////////////////

		} catch (RetrieverException taskException) {

			// A RetrieverException reports itself and then falls through with no return, so after
			// dispose the listener also receives onCompleted.
			taskException.reportTo(listener, sink);

		} catch (MongoSocketException mse) {

			Exception reportException = new Exception("[" + describeSource() + "] Connection error!", mse);
			// Socket errors are flagged as serious with true; general database errors below pass
			// false.
			listener.onError(sink, reportException, true);
			return;

		} catch (MongoInterruptedException mie) {

			// Interruption is only recorded here; onInterrupted is called after cleanup.
			interrupted = true;

		} catch (MongoException me) {

			Exception reportException = new Exception("[" + describeSource() + "] Database error!", me);
			listener.onError(sink, reportException, false);
			return;

		} catch (IllegalStateException ise) {

			Logger.error(ise, "Unexpected error");
			Exception reportException = new Exception("[" + describeSource() + "] : Connection was closed!", ise);
			listener.onError(sink, reportException, true);
			return;

		} catch (Exception ex) {

			Logger.error(ex, "Unexpected error");
			Exception reportException = new Exception("[" + describeSource() + "] : An error occurred while retrieving documents!", ex);
			listener.onError(sink, reportException, false);
			return;

		} finally {

			Logger.debug("OneDocumentRetriever finished");

			// cancelled is set on every exit path, including a successful one.
			cancelled = true;

			try {

				dispose();

			} catch (RetrieverException taskException) {

				// If cleanup fails, that failure is reported and no completion or interrupt
				// callback follows.
				taskException.reportTo(listener, sink);
				return;
			}
		}

		if (interrupted) {

			listener.onInterrupted(sink);

		} else {

			Duration elapsed = Duration.between(start, Instant.now());
			// The elapsed time is measured from the start of run.
			sink.setTimeout(elapsed);
			listener.onCompleted(sink);
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void dispose() {

		closeCursor();
		super.dispose();
	}
}
