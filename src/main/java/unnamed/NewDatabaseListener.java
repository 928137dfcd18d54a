/*
 * Popup-menu handler for New Database: calls the page's createDatabase with the tree and viewer
 * given at construction, so the selected connection receives the database.
 */
package unnamed;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

class NewDatabaseListener extends SelectionAdapter {

	final Tree tree;

	final TreeViewer viewer;

	final ExportTargetPage page;

	NewDatabaseListener(ExportTargetPage page, Tree tree, TreeViewer viewer) {
		
		this.page = page;
		
		this.tree = tree;

		this.viewer = viewer;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.createDatabase(tree, viewer);
	}
}
