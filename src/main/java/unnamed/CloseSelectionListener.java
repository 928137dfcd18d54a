/*
 * Selection handler that calls the view's refreshSelectedDocument on every selection event; the
 * event itself is never read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseSelectionListener extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	CloseSelectionListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.refreshSelectedDocument();
	}
}
