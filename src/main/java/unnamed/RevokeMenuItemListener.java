/*
 * Handles the context menu Revoke Role item: calls revokeRoles on the menu listener's panel, which
 * confirms and then revokes the selected role rows.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for revoke menu item
class RevokeMenuItemListener extends SelectionAdapter
{
	final ContextMenuListener5 contextMenu;

	RevokeMenuItemListener( ContextMenuListener5 contextMenu )
	{
		this.contextMenu = contextMenu;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		contextMenu.panel.revokeRoles();
	}
}
