/*
 * Closes the popup's shell when the presenter fires its close event.
 */
package unnamed;

import org.eclipse.swt.widgets.Shell;

class PopupCloseListener implements DialogListener {
	final Shell shell;

	final HistoryPopup popup;
	PopupCloseListener(HistoryPopup popup, Shell shell) {
		this.popup = popup;
		this.shell = shell;
	}
	@Override
	public void onClose() {
		shell.close();
	}
	
	
}
