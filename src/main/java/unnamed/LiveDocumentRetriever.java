package unnamed;

import com.mongodb.DBObject;

import java.util.Collection;
import java.util.Iterator;

import org.pmw.tinylog.Logger;

/**
 * A {@link DocumentRetriever} that merges the schema of retrieved documents
 */
class LiveDocumentRetriever extends DocumentRetriever {

	//////////////////////////////////////////////////////////////////////

	int pendingRescans = 0;
	/**
	 * The object returned by its getResult() is the lock taken around every merge into schema and
	 * every setRoot.
	 */
	final ScanCallback listener2;
	final DocumentNode schema; //// cumulative
	final boolean keepNested;
	final Collection pendingDocs; //// merged before retrieval
	final int rescanLimit;
	final MongoSchemaScanner owner;
	
	////////////////////////////////////////////////////////////////////////////////
	
	LiveDocumentRetriever(MongoSchemaScanner owner, ServerConnection connection, QueryDetails query, RetrieverCallback callback, ScanCallback listener, DocumentNode schema, boolean keepNested, Collection pendingDocs, int rescanLimit) {

		super(connection, query, callback);

		this.owner = owner;
		this.listener2 = listener;
		this.schema = schema;
		this.keepNested = keepNested;
		this.pendingDocs = pendingDocs;
		this.rescanLimit = rescanLimit;
	}
	
	//////////////////////////////////////////////////////////////////////

	@Override
	protected void handleDocument(DocumentNode docSchema, DBObject doc) {

		//// fallback...
		if (docSchema == null) {
			// Builds the node from the raw document when the caller did not supply one.
			docSchema = BsonValueFormatter.findKeyPath(doc, "");
		}
		
		//// add to schema...
		synchronized (listener2.getResult()) { 
			// This is the same lock taken in run when merging pendingDocs.
			if (docSchema != null) {
				SchemaScanner.mergeInto(schema, docSchema, keepNested);
			}
			listener2.setRoot(schema);
		}
		
		super.handleDocument(docSchema, doc);
	}

	//////////////////////////////////////////////////////////////////////

	/**
	 * While rescans are pending, only the base check applies; otherwise
	 * an aborted scan also stops retrieval.
	 */
	@Override
	protected boolean shouldStop() {
		
		// Each check while rescans remain uses one up, and during that time an aborted listener
		// does not stop retrieval.
		if (pendingRescans > 0) {
			
			--pendingRescans;
			return super.shouldStop();
			
		} else {
		
			return super.shouldStop() || listener2.isAborted();
		}
	}
	
	//////////////////////////////////////////////////////////////////////

	@Override
	public void run() {

		// completed stays true for the whole run; Throwable is caught below so it is always reset
		// to false at the end.
		listener2.setCompleted(true);

		try {

			////////////////////////////////////////////////////////////////////////
			//// 1st: merge the documents passed in up front...

			if (pendingDocs != null && pendingDocs.size() > 0) {

				synchronized (listener2.getResult()) { 
					
					for (Iterator iter2 = pendingDocs.iterator(); iter2.hasNext(); ) {
									
						DocumentNode docSchema = (DocumentNode) iter2.next();
						SchemaScanner.mergeInto(schema, docSchema, keepNested);
					}
					listener2.setRoot(schema);
				}
			}
			
			////////////////////////////////////////////////////////////////////////
			//// is a rescan required?
			
			if (!schema.hasFields()) {
				// An empty schema after the up-front merge arms rescanLimit rescans, which
				// shouldStop counts down.
				pendingRescans = rescanLimit;
			}
			
			// Retrieval is skipped only when no rescan is pending and completed has been cleared
			// since run set it.
			if (pendingRescans <= 0 && !listener2.isCompleted()) {

				listener2.setAborted(false);
				
			} else {
				
				//// 2nd : run the retriever, which considers pendingRescans counters...
				
				super.run();
			}

		
		} catch (Throwable ex) {
			
			// Catching Throwable guarantees that setCompleted(false) runs even after an Error.
			Logger.error(ex, "Problem with DocumentRetriever");
		}
		
		listener2.setCompleted(false);
	}
}
