/*
 * Handles the context menu Edit item: calls editSelectedUser on the menu listener's panel. The
 * item is enabled only when the edit permission is true.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for edit menu item
class EditMenuItemListener3 extends SelectionAdapter
{
	final ContextMenuListener5 contextMenu;

	EditMenuItemListener3( ContextMenuListener5 contextMenu )
	{
		this.contextMenu = contextMenu;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		contextMenu.panel.editSelectedUser();
	}
}
