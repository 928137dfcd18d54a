package unnamed;

import java.io.Serializable;

/**
 * <p>The wizard page content interface.</p>
 */
public interface WizardPageContent {

	String getTitle();
	
	/**
	 * Shows the given model in the page.
	 */
	void restoreModel(Serializable model);
	
	/**
	 * Writes the page's input into the given model.
	 */
	void saveModel(Serializable model);

}
