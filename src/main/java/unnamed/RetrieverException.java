/*
 * Carries a retriever failure with a retry flag and an optional message prefix, and reports itself
 * to a RetrieverCallback.
 */
package unnamed;

/**
 * Base exception thrown by document retriever threads 
 *
 */
public class RetrieverException extends RuntimeException {
	protected boolean wrapsCause = false;
	protected boolean retryable = false;
	protected String prefix = "";
	
	public RetrieverException(String message) {
		this(message, null, false);
	}
	
	/**
	 * Marks this exception as a wrapper, so reportTo passes on the cause instead of itself.
	 */
	public RetrieverException(Throwable t, boolean retryable){
		super(t);
		this.retryable = retryable;
		this.wrapsCause = true;
	}
	
	public RetrieverException(String message, Throwable t, boolean retryable){
		super(message, t);
		this.retryable = retryable;
	}
	
	/**
	 * Indicates if the failed operation may be retried
	 */
	public boolean isRetryable() {
		return this.retryable;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	/**
	 * String message including prefix part 
	 */
	@Override
	public String getMessage() {
		// trim drops the leading space when the prefix is empty; prefix "[db]" with message
		// "failed" gives "[db] failed".
		return String.format("%s %s", prefix, super.getMessage()).trim();
	}
	
	public void reportTo(RetrieverCallback callback, QueryResult sink) {
		// A wrapper whose cause is null reports itself instead.
		if(wrapsCause && getCause() != null) {
			callback.onError(sink, getCause(), isRetryable());
		}
		else {
			callback.onError(sink, this, isRetryable());
		}
	}
}
