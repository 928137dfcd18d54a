package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a widget selection to removeDocuments with false; the event itself is not read.
 */
class HideSelectionListener extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	HideSelectionListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.removeDocuments(false);
	}
}
