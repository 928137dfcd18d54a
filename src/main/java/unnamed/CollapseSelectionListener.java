/*
 * Selection handler that calls the view's resumeTreeUpdates on every selection event; the event
 * itself is never read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CollapseSelectionListener extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	CollapseSelectionListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.resumeTreeUpdates();
	}
}
