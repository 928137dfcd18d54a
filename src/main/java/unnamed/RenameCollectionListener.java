/*
 * Popup-menu handler for Rename Collection: passes the stored tree and viewer to the page's
 * renameCollection, which prompts only when a collection is selected.
 */
package unnamed;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

class RenameCollectionListener extends SelectionAdapter {

	final Tree tree;

	final TreeViewer viewer;

	final ExportTargetPage page;

	RenameCollectionListener(ExportTargetPage page, Tree tree, TreeViewer viewer) {
		super();
		
		this.page = page;
		
		this.tree = tree;

		this.viewer = viewer;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		page.renameCollection(tree, viewer);
	}
}
