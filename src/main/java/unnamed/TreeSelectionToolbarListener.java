/*
 * Re-evaluates the toolbar item states whenever the tree selection changes, by calling
 * updateToolbar with the panel's tree.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeSelectionToolbarListener extends SelectionAdapter
{
	final CollectionTreeView panel;

	TreeSelectionToolbarListener(CollectionTreeView panel)
	{
		this.panel = panel;
	}

	public void widgetSelected(SelectionEvent e)
	{
		panel.updateToolbar(panel.tree);
	}
}
