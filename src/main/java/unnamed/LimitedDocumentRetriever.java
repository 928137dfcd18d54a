package unnamed;

/**
 * Retrieves at most a given number of documents, starting the
 * processed count at a given position.
 */
public class LimitedDocumentRetriever extends DocumentRetriever {
	// number of documents to retrieve
	protected int limit;	
	
	protected int batchSize;
	
	public LimitedDocumentRetriever(ServerConnection connection, QueryDetails query, 
			int startAt, int limit, int batchSize, RetrieverCallback resultHandler) {
		super(connection, query, resultHandler);
		// processedCount starts at startAt, so document names continue numbering from there.
		this.processedCount = startAt;
		this.limit = limit;
		this.batchSize = batchSize;
		this.sink.setBatchSize(batchSize);
		this.sink.setInitialCount(batchSize);
	}
	
	@Override
	protected boolean shouldStop() {
		// The stop check counts only this run's documents, not startAt.
		return this.retrievedCount >= limit;
	}	
}
