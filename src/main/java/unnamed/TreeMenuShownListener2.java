/*
 * Rebuilds the tree's popup menu each time it is shown by calling populateMenu, so the entries
 * match the current selection.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class TreeMenuShownListener2 extends MenuAdapter
{
	final Menu menu;
	final CollectionTreeView panel;

	TreeMenuShownListener2(CollectionTreeView panel, Menu menu)
	{
		this.panel = panel;
		this.menu = menu;
	}

	public void menuShown(MenuEvent e)
	{
		panel.populateMenu(panel.tree, panel.viewer, menu);
	}
}
