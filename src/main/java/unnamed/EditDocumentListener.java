/*
 * Refreshes the view, then opens the editor for the selected document unless the selection check
 * fails.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditDocumentListener extends SelectionAdapter {
	
	final ResultDocumentsView panel;
	
	EditDocumentListener(ResultDocumentsView panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.refreshView();
		// The check reads getAllowDelete from the selection state; when it is false, a dialog asks
		// for a specific document and editing is skipped.
		if (!panel.getSelectionState().getAllowDelete()) {
			Dialogs.openInformation(panel.getShell(),
			                                     "Edit",
			                                     "Please select the specific document to edit.");
			return;
		}
		panel.editDocument();
	}
}
