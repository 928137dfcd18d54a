/*
 * Runs the page's removeDatabase on the page's own tree and viewer when the toolbar's
 * remove-database item is clicked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveDatabaseToolListener extends SelectionAdapter {

	final ExportTargetPage page;

	RemoveDatabaseToolListener(ExportTargetPage page) {
		super();
		
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.removeDatabase(page.collectionTree, page.treeViewer);
	}
}
