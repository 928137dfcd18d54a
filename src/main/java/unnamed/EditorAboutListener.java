package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Asks the presenter to show the about view.
 */
class EditorAboutListener extends SelectionAdapter {

	final MainForm controller;

	EditorAboutListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.presenter.showAbout();
	}
}
