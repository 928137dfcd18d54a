/*
 * Runs the page's createDatabase on the page's own tree and viewer when the toolbar's add-database
 * item is clicked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddDatabaseToolListener extends SelectionAdapter {

	final ExportTargetPage page;

	AddDatabaseToolListener(ExportTargetPage page) {
		super();
		
		this.page = page;
				
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.createDatabase(page.collectionTree, page.treeViewer);
	}
}
