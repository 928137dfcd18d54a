package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toggles the presenter's history.
 */
class EditorHistoryListener extends SelectionAdapter {

	final MainForm controller;

	EditorHistoryListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.presenter.toggleHistory();
	}
}
