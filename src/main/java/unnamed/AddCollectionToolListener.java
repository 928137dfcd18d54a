/*
 * Runs the page's createCollection on the page's own tree and viewer when the toolbar's
 * add-collection item is clicked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddCollectionToolListener extends SelectionAdapter {

	final ExportTargetPage page;

	AddCollectionToolListener(ExportTargetPage page) {
		super();
		
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.createCollection(page.collectionTree, page.treeViewer);
	}
}
