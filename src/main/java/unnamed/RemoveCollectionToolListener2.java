/*
 * Forwards a toolbar button press to CollectionTreeView.removeCollection, reading the panel's tree
 * and viewer fields at click time.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveCollectionToolListener2 extends SelectionAdapter
{
	final CollectionTreeView panel;

	RemoveCollectionToolListener2(CollectionTreeView panel)
	{
		this.panel = panel;
	}

	public void widgetSelected(SelectionEvent e)
	{
		panel.removeCollection(panel.tree, panel.viewer);
	}
}
