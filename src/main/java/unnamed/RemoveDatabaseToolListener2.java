/*
 * Forwards a toolbar button press to CollectionTreeView.removeDatabase, reading the panel's tree
 * and viewer fields at click time.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveDatabaseToolListener2 extends SelectionAdapter
{
	final CollectionTreeView panel;

	RemoveDatabaseToolListener2(CollectionTreeView panel)
	{
		this.panel = panel;
	}

	public void widgetSelected(SelectionEvent e)
	{
		panel.removeDatabase(panel.tree, panel.viewer);
	}
}
