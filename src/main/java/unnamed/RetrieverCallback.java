package unnamed;

public interface RetrieverCallback {	
	void onCompleted(QueryResult results);
	void onInterrupted(QueryResult results);
	
	default void onErrorMessage(QueryResult results, String message, boolean isRequery) {
		// Wraps the message text in a plain Exception.
		onError(results, new Exception(message), isRequery);
	}
	
	/**
	 * @param exception failure to be handled
	 * @param isRequery whether the failed query may be retried
	 */
	void onError(QueryResult results, Throwable exception, boolean isRequery);
	
	default void onProgress(String collection, int progress) {		
	}
}
