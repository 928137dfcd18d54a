/*
 * Rebuilds the tree's context menu every time it is shown. It disposes the old items, gets the
 * permission map the panel computes from the current selection, and adds Edit, Drop, Grant Roles,
 * Revoke Role and Refresh items. Each item listener holds this object and reaches the panel
 * through its panel field.
 */
package unnamed;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ContextMenuListener5 extends MenuAdapter
{
	final UserManagerPanel panel;
	final Menu contextMenu;

	ContextMenuListener5( UserManagerPanel panel, Menu contextMenu )
	{
		this.panel = panel;
		this.contextMenu = contextMenu;
	}

	@Override
	public void menuShown( MenuEvent e )
	{
		// Get items
		MenuItem[] items = this.contextMenu.getItems();

		// Dispose them all
		for( MenuItem i : items ) {
			// Items are recreated on every show, so disposing the old ones first keeps the menu
			// from piling up duplicates.
			i.dispose();
		}

		// Compute permissions
		Map permissions = this.panel.computePermissions();

		// Edit
		ActionMenuItem editItem = new ActionMenuItem( contextMenu, SWT.NONE );
		editItem.setText( "Edit..." );
		editItem.setAccelerator( SWT.CR );
		// computePermissions always puts all four keys as Booleans, so these unboxing casts never
		// see null. Refresh has no key and stays enabled.
		editItem.setEnabled( (Boolean) permissions.get( UserManagerPanel.EDIT_KEY ) );
		editItem.addSelectionListener( new EditMenuItemListener3( this ) );

		// Drop
		ActionMenuItem dropItem = new ActionMenuItem( contextMenu, SWT.NONE );
		dropItem.setText( "Drop" );
		dropItem.setAccelerator( SWT.DEL );
		dropItem.setEnabled( (Boolean) permissions.get( UserManagerPanel.DROP_KEY ) );
		dropItem.addSelectionListener( new DropMenuItemListener( this ) );

		// Grant
		ActionMenuItem grantItem = new ActionMenuItem( contextMenu, SWT.NONE );
		grantItem.setText( "Grant Roles..." );
		grantItem.setEnabled( (Boolean) permissions.get( UserManagerPanel.GRANT_KEY ) );
		grantItem.addSelectionListener( new GrantMenuItemListener( this ) );

		// Revoke
		ActionMenuItem revokeItem = new ActionMenuItem( contextMenu, SWT.NONE );
		revokeItem.setText( "Revoke Role" );
		revokeItem.setEnabled( (Boolean) permissions.get( UserManagerPanel.REVOKE_KEY ) );
		// Drop and Revoke Role share the Delete accelerator. A mixed selection disables both, so
		// computePermissions never enables the two for one selection.
		revokeItem.setAccelerator( SWT.DEL );
		revokeItem.addSelectionListener( new RevokeMenuItemListener( this ) );

		// Refresh
		ActionMenuItem refreshItem = new ActionMenuItem( contextMenu, SWT.NONE );
		refreshItem.setText( "Refresh" );
		refreshItem.addSelectionListener( new RefreshMenuItemListener( this ) );
	}
}
