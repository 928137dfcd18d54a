/*
 * Focus handler that refreshes the view and then re-reads the page size whenever its widget loses
 * focus.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostListener extends FocusAdapter {
	final AbstractDocumentsView docsView;
	
	FocusLostListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		docsView.refreshView();
		// Parsed after refreshView, so that call still sees the old pageSize.
		docsView.pageSize = docsView.parsePageSize();
	}
}
