/*
 * Refreshes the view, then shows the selected document's JSON unless the selection check fails.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewDocumentListener extends SelectionAdapter {
	
	final ResultDocumentsView panel;
	
	ViewDocumentListener(ResultDocumentsView panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.refreshView();
		// The check reads getAllowInsert from the selection state; when it is false, a dialog asks
		// for a specific document and viewing is skipped.
		if (!panel.getSelectionState().getAllowInsert()) {
			Dialogs.openInformation(panel.getShell(),
			                                     "View",
			                                     "Please select the specific document to view.");
			return;
		}
		panel.viewDocumentJson();
	}
}
