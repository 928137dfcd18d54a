/*
 * Selection handler that calls the view's onEditFinished on every selection event; the event
 * itself is never read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectionListener extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	EditSelectionListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.onEditFinished();
	}
}
