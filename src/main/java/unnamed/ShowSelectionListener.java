package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a widget selection to updateDocuments with false; the event itself is not read.
 */
class ShowSelectionListener extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	ShowSelectionListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.updateDocuments(false);
	}
}
