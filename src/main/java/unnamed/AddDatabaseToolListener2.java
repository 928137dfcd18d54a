/*
 * Forwards a toolbar button press to CollectionTreeView.addDatabase, reading the panel's tree and
 * viewer fields at click time.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddDatabaseToolListener2 extends SelectionAdapter
{
	final CollectionTreeView panel;

	AddDatabaseToolListener2(CollectionTreeView panel)
	{
		this.panel = panel;
	}

	public void widgetSelected(SelectionEvent e)
	{
		panel.addDatabase(panel.tree, panel.viewer);
	}
}
