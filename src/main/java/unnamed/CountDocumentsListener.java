/*
 * Starts a document count with onLastPage false, so only the header label updates and onTotalCount
 * is not called.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CountDocumentsListener extends SelectionAdapter {
	
	final ResultDocumentsView panel;
	
	CountDocumentsListener(ResultDocumentsView panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		 panel.countDocuments(false);
	}
}
