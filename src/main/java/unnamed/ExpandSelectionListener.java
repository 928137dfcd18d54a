/*
 * Selection handler that calls the view's pauseTreeUpdates on every selection event; the event
 * itself is never read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandSelectionListener extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	ExpandSelectionListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.pauseTreeUpdates();
	}
}
