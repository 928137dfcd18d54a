/*
 * Handles the context menu Drop item: calls dropSelectedUsers on the panel held by the menu
 * listener, with no verifyConnection call first.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for drop menu item
class DropMenuItemListener extends SelectionAdapter
{
	final ContextMenuListener5 contextMenu;

	DropMenuItemListener( ContextMenuListener5 contextMenu )
	{
		this.contextMenu = contextMenu;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		contextMenu.panel.dropSelectedUsers();
	}
}
