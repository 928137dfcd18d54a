package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Asks the presenter to show the settings.
 */
class EditorSettingsListener extends SelectionAdapter {

	final MainForm controller;

	EditorSettingsListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.presenter.showSettings();
	}
}
