/*
 * Selection handler that calls the view's collapseAllNodes on every selection event; the event
 * itself is never read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopySelectionListener extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	CopySelectionListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.collapseAllNodes();
	}
}
