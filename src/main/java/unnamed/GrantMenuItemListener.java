/*
 * Handles the context menu Grant Roles item: calls grantRoles on the menu listener's panel, which
 * opens the role dialog before reading the selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for grant menu item
class GrantMenuItemListener extends SelectionAdapter
{
	final ContextMenuListener5 contextMenu;

	GrantMenuItemListener( ContextMenuListener5 contextMenu )
	{
		this.contextMenu = contextMenu;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		contextMenu.panel.grantRoles();
	}
}
