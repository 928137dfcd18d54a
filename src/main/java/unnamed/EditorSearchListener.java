package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Asks the presenter to show search.
 */
class EditorSearchListener extends SelectionAdapter {

	final MainForm controller;

	EditorSearchListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.presenter.showSearch();
	}
}
