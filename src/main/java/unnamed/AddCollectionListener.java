/*
 * Forwards a toolbar button press to CollectionTreeView.addCollection, reading the panel's tree
 * and viewer fields at click time.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddCollectionListener extends SelectionAdapter
{
	final CollectionTreeView panel;

	AddCollectionListener(CollectionTreeView panel)
	{
		this.panel = panel;
	}

	public void widgetSelected(SelectionEvent e)
	{
		panel.addCollection(panel.tree, panel.viewer);
	}
}
