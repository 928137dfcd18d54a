package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler that asks the presenter to refresh.
 */
class RefreshTreeListener extends SelectionAdapter {

	final MainForm controller;

	RefreshTreeListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Does not look at the focused control.
		controller.presenter.refresh();
	}
}
