package unnamed;

/**
 * Callback we give to each page so that it can notify the model when it changes.
 */
public interface WizardCallback {

	/**
	 * Updates the dialog's buttons, message and title bar after a page change.
	 */
	void refresh();

	/**
	 * Moves the wizard on to the next page.
	 */
	void goNext();

}
