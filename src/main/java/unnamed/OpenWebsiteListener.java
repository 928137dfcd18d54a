package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * When the link on the About screen is clicked, open the company homepage.
 * 
 */
class OpenWebsiteListener extends SelectionAdapter {

	final AboutDialog dialog;

	OpenWebsiteListener(AboutDialog aboutDialog) {
		dialog = aboutDialog;
	}

	/**
	 * Open the website link in an operating system sensible way.
	 * @param e
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Always opens the Brand.T3 URL, whatever the link's href.
		Program.launch(Brand.T3.getUrl());
	}
}
