/*
 * Context-menu action that calls CollectionTreeView.removeCollection with the tree and viewer
 * given at construction; populateMenu adds it only for collections created in that panel.
 */
package unnamed;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

class RemoveCollectionMenuListener extends SelectionAdapter
{
	final Tree tree;
	final TreeViewer viewer2;
	final CollectionTreeView panel;

	RemoveCollectionMenuListener(CollectionTreeView panel, Tree tree, TreeViewer viewer2)
	{
		this.panel = panel;
		this.tree = tree;
		this.viewer2 = viewer2;
	}

	public void widgetSelected(SelectionEvent e)
	{
		panel.removeCollection(tree, viewer2);
	}
}
