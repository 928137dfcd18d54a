package unnamed;

import com.mongodb.Bytes;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.time.Duration;
import java.time.Instant;

import org.pmw.tinylog.Logger;

/**
 * Retrieves documents from a query 
 *
 */
public class DocumentRetriever implements Cancellable, Runnable {
	/** Connection from which to retrieve documents **/
	protected final ServerConnection connection;
	
	/** Query to retrieve **/
	protected final QueryDetails query;
	
	/** Count of documents processed **/
	protected int processedCount = 0;
	
	/** Event handler **/
	protected RetrieverCallback listener;
	
	/** Total documents to process **/
	protected volatile long totalCount = 0;
	
	/** Result count **/
	protected volatile long retrievedCount = 0;
	
	/** Cursor from query **/
	protected DBCursor cursor = null;
	
	/** Mutable result set **/
	protected QueryResult sink;
	
	/** Indicates if the retriever thread has started **/
	protected volatile boolean started = false;
	
	/** Set when the retriever is cancelled or has finished its job **/
	protected volatile boolean cancelled = false;
	
	/** Indicates whether converted documents are added to the sink **/
	protected boolean sinkDocuments = true;
	
	/** Indicates whether retrieved DBObjects are converted to named documents **/
	protected boolean named = true;
	
	/** Adds cursor option to avoid query timeout for long running queries **/
	protected boolean noCursorTimeout = false;	
	
	/** Indicates if the total is counted when the cursor has no limit **/
	protected boolean countTotal = false;
	
	/** Default document ID formatter **/
	protected BsonValueFormatter idFormatter = new BsonValueFormatter();
	
	/**
	 * Initializes a new document retriever object
	 * @param connection the connection to retrieve results from
	 * @param query the query to retrieve results from 
	 * @param resultHandler will handle retrieved documents 
	 */
	public DocumentRetriever(ServerConnection connection, QueryDetails query, RetrieverCallback resultHandler){
		this.connection = connection;
		this.query = query;
		this.listener = resultHandler;
		this.sink = new QueryDetailsHolder(query);
	}
	
	/**
	 * Sets the listener on query retriever results
	 */
	public void setListener(RetrieverCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Retrieves the current query results that this object is iterating
	 */
	public QueryResult getSink() {
		return this.sink;
	}
	
	/**
	 * Returns the MongoDB client that this retriever uses
	 */
	protected MongoClient getClient() {
		return (MongoClient) connection.getClient();
	}
	
	/**
	 * Describes the current connection
	 */
	protected String describeSource() {
		return query.getDatabase() + "." + query.getCollection() + "@" + connection.getName();
	}
	
	@Override
	public void run() {			
		// This local flag records an interruption for this run only; the field with the same name
		// is reset and then set on exit.
		boolean cancelled = false;		
		this.started = true;
		this.cancelled = false;
		this.retrievedCount = 0;
		
		final Instant timeStart = Instant.now();
		
		try {		
			cursor = query.getCursor(connection);			
			final int limit = cursor.getLimit();
			// A cursor limit of 0 means no limit.
			if(limit > 0) {
				this.totalCount = limit;				
			} else {
				
				// Count query?
				if(this.countTotal) {
					totalCount = cursor.count();
				} else {
					// unknown total
					totalCount = -2;
				}
			}
					
			if(noCursorTimeout) {
				Logger.debug("Adding cursor options: noCursorTimeout");
				int curBits = cursor.getOptions();
				cursor.addOption(Bytes.QUERYOPTION_NOTIMEOUT);
				try {
					// hasNext forces the query to run, so an unsupported option fails here and the
					// previous options are restored.
					cursor.hasNext();
				} catch(Exception e) {
					Logger.warn(e, "Not using option 'noCursorTimeout' since not supported for current query.");
					cursor.resetOptions();
					cursor.setOptions(curBits);
				}				
			}
			
			sink.setCursor(cursor);
			while(true){	
				// Interruption or cancel is checked before each document, so a cancel takes effect
				// between documents.
				if(Thread.currentThread().isInterrupted() || this.cancelled) {
					cancelled = true;
					break;
				}
				if(!cursor.hasNext()) {
					closeCursor();
					sink.setCursor((DBCursor)null);
					sink.setFinished(true);
					break;
				}
				
				else if(!shouldStop()) {				
					DBObject obj = cursor.next();					
					
					// count the processed document
					sink.incrementRemaining();
					processedCount++;
					DocumentNode doc;
					if(this.named){
						// The sink stores the node before it is renamed, so the name set below
						// applies to the same stored object.
						doc = BsonValueFormatter.findKeyPath(obj, "");
						if(sinkDocuments) {
							sink.addResult(doc);
						}
						// The name is numbered from processedCount, which subclasses may start at
						// an offset, for example startAt 50 gives "(51)".
						doc.setName("(" + processedCount + ") {_id : "+
							idFormatter.getTypeName(doc.getIdValue()) + "}");
					} else {
						doc = null;
					}
					
					// handle next document
					handleDocument(doc, obj);
					sink.incrementFetchCount();
					retrievedCount++;
				} else {
					// The cursor stays open and attached to the sink when more documents remain,
					// so retrieval can continue later; the sink is not marked finished.
					if (!cursor.hasNext()) {
						closeCursor();
						sink.setCursor((DBCursor)null);
					}
					break;
				}
			}	
			
			afterDocument(); 
				
		} catch(RetrieverException e) {
			e.reportTo(listener, sink);
			return;
		} 
		catch (MongoSocketException e) {
			String def = "[" + describeSource() + "] Connection error!";
			listener.onError(sink, new Exception(def, e), true);
			// These handlers return early, yet the finally block still runs and the completion
			// callbacks are skipped.
			return;
		}
		catch(MongoInterruptedException e) {
			// A driver interrupt is reported through onInterrupted, not as an error.
			cancelled = true;
		}
		catch (MongoException e) {
			String def = "[" + describeSource() + "] Database error!";
			listener.onError(sink, new Exception(def, e), false);
			return;
		} catch (IllegalStateException e) {
			Logger.error(e, "Unexpected error");
			String def = "[" + describeSource() + "] : Connection was closed!";
			listener.onError(sink, new Exception(def, e), true);
			return;
		} catch (Exception e) {
			Logger.error(e, "Unexpected error");
			String def = "[" + describeSource() + "] : An error occurred while retrieving documents!";
			listener.onError(sink, new Exception(def, e), false);
			return;
		} finally {
			// The retrieved count is narrowed to int.
			sink.setDocumentCount((int) retrievedCount);
			Logger.debug("DocumentRetriever finished");
			// Setting this marks the retriever as done, not only cancelled.
			this.cancelled = true;
			try {
				dispose();
			} 
			catch(RetrieverException e) {
				e.reportTo(listener, sink);
				// A failure in dispose is reported and suppresses the completion or interrupt
				// callback.
				return;				
			}
		}			
						
		if(cancelled) {
			this.listener.onInterrupted(this.sink);
		} else {
			sink.setTimeout(Duration.between(timeStart, Instant.now()));
			completed();
		}
	}
	
	/**
	 * Indicates if retrieval should stop before the next document
	 */
	protected boolean shouldStop() {
		// Subclasses override this to end the loop early without closing an unfinished cursor.
		return false;
	}
	
	/**
	 * Indicates if documents should be added to this retriever's sink result
	 * @param sinkDocuments
	 */
	public void setSinkDocuments(boolean sinkDocuments) {
		this.sinkDocuments = sinkDocuments;
	}
	
	protected void closeCursor() {
		if (cursor != null) {
			try {
				Logger.debug("Closing "+cursor+" from DocumentRetriever");
				// Close failures are ignored; the field is always cleared.
				cursor.close();
			} catch (Exception e) {}
			finally {
				cursor = null;
			}
		}
	}
	
	/**
	 * Invoke event listener
	 */
	protected void completed() {
		listener.onCompleted(sink);		
	}
	
	/**
	 * Invoked for each parsed document
	 * @param docTree
	 * @param obj
	 */
	protected void handleDocument(DocumentNode docTree, DBObject obj) {		
	}
	
	/**
	 * Invoked once the retrieval loop has ended
	 */
	protected void afterDocument() {		
	}
	
	/**
	 * Cleans up the thread of this document retriever
	 */
	protected void dispose() {		
	}
	
	/** Disposes of this object without throwing an exception **/
	protected final void disposeQuietly() {
		try {
			dispose();
		} catch(RetrieverException e) {
			Logger.warn(e);
		}
	}

	@Override
	public boolean hasStarted() {
		return this.started;
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public void cancel() {
		this.cancelled = true;
	}

	@Override
	public long getTotalCount() {
		return this.totalCount;
	}

	@Override
	public long getRetrievedCount() {
		return this.retrievedCount;
	}
}
