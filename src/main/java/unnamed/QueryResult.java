/*
 * Holds the documents a query returned along with that query, counters, status text and pagination
 * state. The constructor stores the query, zeroes the counters and renders its filter, projection
 * and sort into text once; later getters return that fixed text. Most query-derived getters fall
 * back to "" or null when there is no query. Paging uses initialCount and remaining together with
 * the cursor and key, and close() releases both the query's cursor and this result's own cursor.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;

import java.time.Duration;

import org.pmw.tinylog.Logger;

/**
 * The result data returned by a query, combined with the query information and
 * metadata.
 */
public class QueryResult {
	public final static int UNSET = -1;

	/**
	 * Created once per result and never replaced here; addResult only appends to it.
	 */
	protected DocumentList results = new DocumentList("query result");
	protected ServerConnection session = null;
	protected QueryDetails query;
	protected Duration timeout = null;
	protected Object context = null;
	protected String status = "";
	protected long documentCount = 0;
	protected int fetchCount;
	protected int updateCount;

	// text forms of the query filter, sort and projection
	private String filterText = "";
	private String projectionText = "";
	private String sortText = "";

	// info for pagination
	protected int batchSize = 0;
	/**
	 * setInitialCount sets both fields, so after setInitialCount(50) and three decrementRemaining
	 * calls, remaining is 47 while initialCount stays 50.
	 */
	protected int initialCount = 0; // the inital number that was fetched
	protected int remaining = 0; // the number remaining to be fetched
	protected DBCursor cursor = null;
	/**
	 * Identifies which fetch this result belongs to; compared only through isKey.
	 */
	private QueryFetch key = null;
	/**
	 * When set, overrides the query's collection name.
	 */
	private String collectionName = null;
	protected boolean finished = false;

	public QueryResult() {
		// With no query, the three texts stay "" and the query getters return "" or null.
		this(null);
	}

	public QueryResult(final QueryDetails query) {
		this.query = query;
		reset();
		// The texts are computed only here; a query whose filter, projection or sort is null
		// leaves that text as "".
		if (query != null)
			applyDescriptorTexts(query);
	}

	public String getTimeoutString() {
		return TextUtils.formatDuration(this.timeout);
	}

	public void setTimeout(final Duration timeout) {
		this.timeout = timeout;
	}

	/**
	 * Clears only the document count and the fetch and update counts; pagination state and results
	 * are left as they are.
	 */
	public synchronized void reset() {
		this.documentCount = 0;
		this.fetchCount = 0;
		this.updateCount = 0;
	}
	
	public QueryDescriptor getQueryDescriptor() {
		return this.query;
	}
	
	public String getDatabase() {
		return this.query != null ? this.query.getDatabase() : "";
	}
	
	/**
	 * Lookup order: an explicitly set name first, then the query's collection, then "".
	 */
	public String getCollection() {
		if (this.collectionName != null)
			return this.collectionName;
		return this.query != null ? this.query.getCollection() : "";
	}

	/**
	 * Names the collection of a result that comes from no query, e.g. documents shown from memory.
	 */
	public void setCollection(final String collection) {
		this.collectionName = collection;
	}
	
	public BasicDBObject getFilter() {
		return this.query != null ? this.query.getFilter() : null;
	}

	public BasicDBObject getProjection() {
		return this.query != null ? this.query.getProjection() : null;
	}

	public BasicDBObject getSort() {
		return this.query != null ? this.query.getSort() : null;
	}

	public String getFilterText() {
		return this.filterText;
	}

	public String getProjectionText() {
		return this.projectionText;
	}

	public String getSortText() {
		return this.sortText;
	}
	
	public boolean hasProjection() {
		// Delegates to the query, where an empty projection object counts as none.
		return (this.query != null && this.query.hasProjection());
	}
	
	public void addResult(final DocumentNode node) {
		this.results.addNode(node);
	}
	
	public void setFetchCount(final int fetchCount) {
		this.fetchCount = fetchCount;
	}
	
	public void incrementFetchCount() {
		this.fetchCount += 1;
	}
	
	public int getFetchCount() {
		return this.fetchCount;
	}
	
	/**
	 * Only this counter and reset() are synchronized; fetchCount changes are not.
	 */
	public synchronized void incrementUpdateCount() {
		this.updateCount += 1;
	}
	
	public int getUpdateCount() {
		return this.updateCount;
	}
	
	public DocumentList getResults() {
		return this.results;
	}
	
	/**
	 * Returns "" when there is no session or the session has no user.
	 */
	public String getUserName() {
		String name = "";
		if (this.session != null && this.session.getUser() != null)
			name = this.session.getUser().getName();
		return name;
	}

	public Object getContext() {
		return this.context;
	}
	
	public void setContext(final Object context) {
		this.context = context;
	}
	
	public long getDocumentCount() {
		return this.documentCount;
	}
	
	public void setDocumentCount(final long count) {
		this.documentCount = count;
	}

	public String getStatus() {
		return this.status;
	}
	
	public void setStatus(final String s) {
		this.status = s;
	}
	
	public int getBatchSize() {
		return this.batchSize;
	}
	
	public void setBatchSize(final int batchSize) {
		this.batchSize = batchSize;
	}

	public DBCursor getCursor() {
		return this.cursor;
	}

	public boolean hasCursor() {
		return this.cursor != null;
	}

	public void setCursor(final DBCursor cursor) {
		this.cursor = cursor;
	}

	public ServerConnection getSession() {
		return this.session;
	}

	public void setSession(final ServerConnection session) {
		this.session = session;
	}

	public int getInitialCount() {
		return this.initialCount;
	}

	public void setInitialCount(final int n) {
		this.initialCount = n;
		this.remaining = n;
	}

	public int getRemaining() {
		return this.remaining;
	}

	public void decrementRemaining() {
		this.remaining -= 1;
	}

	public void incrementRemaining() {
		this.remaining += 1;
	}

	/**
	 * Two nulls match; a null argument never matches a set key, and non-null keys are compared
	 * with equals.
	 */
	public boolean isKey(final QueryFetch key) {
		return (key == null && this.key == null)
				|| ((key != null) && key.equals(this.key));
	}

	public void setKey(final QueryFetch key) {
		this.key = key;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * The query's cursor is closed first; the own cursor is nulled in finally even when close
	 * throws, so a second call does nothing.
	 */
	public void close() {
		if (this.query != null)
			this.query.closeCursor();
		if (this.cursor != null) {
			try {
				Logger.debug("Closing " + this.cursor + " from QueryResult");
				this.cursor.close();
			} catch (final Throwable t) {
				// errors while closing are ignored
				return;
			} finally {
				this.cursor = null;
			}
		}
	}
	
	private void applyDescriptorTexts(final QueryDescriptor desc) {
		// Each object that is present is serialized and only its text field is kept.
		final TypeMapper cmap = new DefaultSerializer();
		BasicDBObject obj = desc.getFilter();
		if (obj != null) {
			ColumnData ret = cmap.mapType(obj);
			this.filterText = ret.text;
		}
		obj = desc.getProjection();
		if (obj != null) {
			ColumnData ret = cmap.mapType(obj);
			this.projectionText = ret.text;
		}
		obj = desc.getSort();
		if (obj != null) {
			ColumnData ret = cmap.mapType(obj);
			this.sortText = ret.text;
		}
	}
	
}
