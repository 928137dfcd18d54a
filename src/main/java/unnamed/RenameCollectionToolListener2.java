/*
 * Forwards a toolbar button press to CollectionTreeView.renameCollection, reading the panel's tree
 * and viewer fields at click time.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RenameCollectionToolListener2 extends SelectionAdapter
{
	final CollectionTreeView panel;

	RenameCollectionToolListener2(CollectionTreeView panel)
	{
		this.panel = panel;
	}

	public void widgetSelected(SelectionEvent e)
	{
		panel.renameCollection(panel.tree, panel.viewer);
	}
}
