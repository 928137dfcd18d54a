package unnamed;

public class OffsetDocumentRetriever extends DocumentRetriever {
	protected int skip;	
	
	public OffsetDocumentRetriever(ServerConnection connection, QueryDetails query, int batchSize,
			int batchOffset, int skip, RetrieverCallback resultHandler) {
		super(connection, query, resultHandler);
		this.skip = skip;
		this.sink.setBatchSize(batchSize);
		this.sink.setInitialCount(batchOffset);
	}
	
	@Override
	protected boolean shouldSkip() {
		// Despite the name, this stops after skip documents have been retrieved; it does not skip
		// them.
		return this.retrievedCount >= skip;
	}	
}
