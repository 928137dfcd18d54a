/*
 * Rebuilds the tree's popup menu through the page's populateContextMenu each time it is about to
 * show, so its entries match the current selection.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class TreeMenuShownListener extends MenuAdapter {

	final Menu menu;

	final ExportTargetPage page;

	TreeMenuShownListener(ExportTargetPage page, Menu menu) {

		this.page = page;
		
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent me) {
		page.populateContextMenu(page.collectionTree, page.treeViewer, menu);
	}
}
