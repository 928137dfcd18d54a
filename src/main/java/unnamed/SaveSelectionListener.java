package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a widget selection to the view's goToNextPage; the event itself is not read.
 */
class SaveSelectionListener extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	SaveSelectionListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.goToNextPage();
	}
}
