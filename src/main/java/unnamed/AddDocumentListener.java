/*
 * Toolbar listener that refreshes the view and then starts inserting a new document, always in
 * that order.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddDocumentListener extends SelectionAdapter {
	
	final ResultDocumentsView panel;
	
	AddDocumentListener(ResultDocumentsView panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.refreshView();
		panel.insertDocument();
	}
}
