/*
 * Runs the page's renameCollection on the page's own tree and viewer when the toolbar's
 * rename-collection item is clicked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RenameCollectionToolListener extends SelectionAdapter {

	final ExportTargetPage page;

	RenameCollectionToolListener(ExportTargetPage page) {
		super();
		
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.renameCollection(page.collectionTree, page.treeViewer);
	}
}
