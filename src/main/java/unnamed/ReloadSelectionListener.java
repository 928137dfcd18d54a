package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a widget selection to the view's openQueryCodeDialog; the event itself is not read.
 */
class ReloadSelectionListener extends SelectionAdapter {
	final AbstractDocumentsView docsView;
	
	ReloadSelectionListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		docsView.openQueryCodeDialog();
	}
}
