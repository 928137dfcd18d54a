/*
 * Runs the page's removeCollection on the page's own tree and viewer when the toolbar's
 * remove-collection item is clicked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveCollectionToolListener extends SelectionAdapter {

	final ExportTargetPage page;
	
	RemoveCollectionToolListener(ExportTargetPage page) {
		super();
		
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.removeCollection(page.collectionTree, page.treeViewer);
	}
}
