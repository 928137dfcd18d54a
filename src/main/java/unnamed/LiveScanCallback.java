package unnamed;

/**
 * Completion callback for the live scan; the schema is built by LiveDocumentRetriever as documents
 * arrive, so only done and aborted are set here.
 */
class LiveScanCallback implements RetrieverCallback {
	
	final ScanCallback listener;
	final MongoSchemaScanner owner;
	
	
	LiveScanCallback(MongoSchemaScanner owner, ScanCallback listener) {
	
		this.owner = owner;
		this.listener = listener;
	}

	//////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCompleted(QueryResult result) {
		finish(result, false);
	}

	@Override
	public void onInterrupted(QueryResult result) {
		finish(result, true);
	}

	@Override
	public void onError(QueryResult result, Throwable error, boolean serious) {
		// Errors count as aborted, and the error itself is not passed on.
		finish(result, true);
	}
	
	/**
	 * Gets called when the {@link DocumentRetriever} has finished.
	 * Marks the scan as done and passes the abort state to the listener.
	 * 
	 * @param result The QueryResult
	 * @param cancelledOrErr true if aborted scan by user or because of an exception
	 */
	private void finish(QueryResult result, boolean cancelledOrErr) {

		owner.done = true;
		listener.setAborted(cancelledOrErr);
	}
}
