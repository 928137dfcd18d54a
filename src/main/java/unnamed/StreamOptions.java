package unnamed;

/** Passes work back to the UI thread.
 */
public interface StreamOptions {
    /** Asynchronously executes a runnable on the UI thread.
     *
     * @param operation the action to run on the UI thread.
     */
    public void asyncExecOnUiThread(Runnable operation);
}
