/*
 * Refreshes the view before calling removeDocuments(false), so removal always runs after a
 * refresh.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveDocumentListener extends SelectionAdapter {
	
	final ResultDocumentsView panel;
	
	RemoveDocumentListener(ResultDocumentsView panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.refreshView();
		panel.removeDocuments(false);
	}
}
