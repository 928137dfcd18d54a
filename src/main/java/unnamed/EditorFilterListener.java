package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toggles the presenter's filter.
 */
class EditorFilterListener extends SelectionAdapter {

	final MainForm controller;

	EditorFilterListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.presenter.toggleFilter();
	}
}
