/*
 * Retrieves documents until the retrieved count reaches limit.
 */
package unnamed;

public class OffsetDocumentRetriever extends DocumentRetriever {
	protected int limit;	
	
	public OffsetDocumentRetriever(ServerConnection connection, QueryDetails query, int batchSize,
			int batchOffset, int limit, RetrieverCallback resultHandler) {
		super(connection, query, resultHandler);
		this.limit = limit;
		this.sink.setBatchSize(batchSize);
		// The batch offset, not the batch size, seeds the sink's initial count.
		this.sink.setInitialCount(batchOffset);
	}
	
	@Override
	protected boolean shouldStop() {
		return this.retrievedCount >= limit;
	}	
}
