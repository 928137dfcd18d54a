package unnamed;

/**
 * Receives progress message text, and a signal when the work is complete.
 */
interface ProgressListener4 {
	public void setMessage( String string );

	public void complete();
}
