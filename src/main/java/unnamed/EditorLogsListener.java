package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Asks the presenter to show logs.
 */
class EditorLogsListener extends SelectionAdapter {

	final MainForm controller;

	EditorLogsListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.presenter.showLogs();
	}
}
