/*
 * Popup-menu handler for New Collection: calls the page's createCollection with the tree and
 * viewer given at construction, so the current selection picks the database.
 */
package unnamed;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

class NewCollectionListener extends SelectionAdapter {

	final Tree tree;

	final TreeViewer viewer;

	final ExportTargetPage page;

	NewCollectionListener(ExportTargetPage page, Tree tree, TreeViewer viewer) {

		this.page = page;
		
		this.tree = tree;

		this.viewer = viewer;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.createCollection(tree, viewer);
	}
}
