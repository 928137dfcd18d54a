package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies whole documents from whichever view owns the focused control.
 */
class ActivateItemListener extends SelectionAdapter {

	final MainForm controller;

	ActivateItemListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		var qtp = controller.presenter.findQueryTabs(controller.activeControl);
		var ssbv = controller.presenter.findServerStatus(controller.activeControl);
		// A query tab view is checked before the server status view, so at most one copy happens.
		if (qtp != null) {
			qtp.copyDocuments();
		} else if (ssbv != null) {
			ssbv.copyDocuments();
		}
	}
}
