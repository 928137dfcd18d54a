/*
 * Opens the selection event's text, which for an SWT Link is the clicked anchor's href, with the
 * system's default program.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class UuidBestPracticesLinkListener extends SelectionAdapter {

	final PreferencesDialog owner;

	UuidBestPracticesLinkListener(PreferencesDialog preferencesDialog) {
		owner = preferencesDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Program.launch(e.text);
	}

}
