/*
 * Context-menu action that calls CollectionTreeView.removeDatabase with the tree and viewer given
 * at construction; populateMenu adds it only for databases created in that panel.
 */
package unnamed;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

class RemoveDatabaseMenuListener extends SelectionAdapter
{
	final Tree tree;
	final TreeViewer viewer;
	final CollectionTreeView panel;

	RemoveDatabaseMenuListener(CollectionTreeView panel, Tree tree, TreeViewer viewer)
	{
		this.panel = panel;
		this.tree = tree;
		this.viewer = viewer;
	}

	public void widgetSelected(SelectionEvent e)
	{
		panel.removeDatabase(tree, viewer);
	}
}
