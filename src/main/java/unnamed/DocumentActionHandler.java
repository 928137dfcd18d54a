package unnamed;

/**
 * Told when the user has finished an edit in the view (for example by pressing a toolbar button),
 * so the view can update its controls.
 */
public interface DocumentActionHandler {

	/**
	 * Called once per finished edit, after the edit is done and not while it is in progress.
	 */
	void onEditFinished();
}
