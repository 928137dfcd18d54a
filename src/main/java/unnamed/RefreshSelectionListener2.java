package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a widget selection to the view's refresh; the event itself is not read.
 */
class RefreshSelectionListener2 extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	RefreshSelectionListener2(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.refresh();
	}
}
