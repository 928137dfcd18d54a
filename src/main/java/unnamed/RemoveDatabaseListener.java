/*
 * Popup-menu handler for Remove Database: passes the stored tree and viewer to the page's
 * removeDatabase, which acts only on a selected database.
 */
package unnamed;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

class RemoveDatabaseListener extends SelectionAdapter {

	final Tree tree;

	final TreeViewer viewer;

	final ExportTargetPage page;

	RemoveDatabaseListener(ExportTargetPage page, Tree tree, TreeViewer viewer) {
		
		this.page = page;
		
		this.tree = tree;

		this.viewer = viewer;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.removeDatabase(tree, viewer);
	}
}
