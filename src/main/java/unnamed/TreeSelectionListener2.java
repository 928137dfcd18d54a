/*
 * Selection handler that updates the page size from the combo and navigates to the current offset,
 * skipping navigation on the first event on Windows.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeSelectionListener2 extends SelectionAdapter {
	// on Windows the first selection event does not navigate
	boolean firstEvent = Platform2.isWindows();
	final AbstractDocumentsView docsView;
	
	TreeSelectionListener2(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// An index of -1 means no entry is selected, so the stored size is kept.
		if (docsView.pageSizeCombo.getSelectionIndex() >= 0)
			docsView.pageSize = docsView.parsePageSize();
		if (firstEvent)
			firstEvent = false;
		else
			docsView.navigateToPage(docsView.pageOffset, docsView.pageSize);
	}
}
