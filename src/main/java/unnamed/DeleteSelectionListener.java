/*
 * Selection handler that calls the view's goToPreviousPage on every selection event; the event
 * itself is never read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteSelectionListener extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	DeleteSelectionListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.goToPreviousPage();
	}
}
