/*
 * Refreshes the view before calling updateDocuments(false), so the update step always runs after a
 * refresh.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UpdateDialogListener extends SelectionAdapter {
	
	final ResultDocumentsView panel;
	
	UpdateDialogListener(ResultDocumentsView panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.refreshView();
		panel.updateDocuments(false);
	}
}
