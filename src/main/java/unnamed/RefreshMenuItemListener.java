/*
 * Handles the context menu Refresh item: calls the panel's refresh directly, without
 * verifyConnection, so it reloads using the panel's current connection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for refresh menu item
class RefreshMenuItemListener extends SelectionAdapter
{
	final ContextMenuListener5 contextMenu;

	RefreshMenuItemListener( ContextMenuListener5 contextMenu )
	{
		this.contextMenu = contextMenu;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		contextMenu.panel.refresh();
	}
}
