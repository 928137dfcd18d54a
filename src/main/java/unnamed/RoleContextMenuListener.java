/*
 * Rebuilds the role table's context menu each time it is shown, so the items always reflect the
 * current selection. It adds an Edit/View item with an Enter accelerator and a Remove item with a
 * Delete accelerator. Their labels and enabled state come from the panel's getEditButtonLabel and
 * canRemoveSelection.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class RoleContextMenuListener
        extends MenuAdapter {
    final Menu menu;
    final RoleManagementPanel panel;

    RoleContextMenuListener( RoleManagementPanel panel, Menu menu ) {
        super();
        this.panel = panel;
        this.menu = menu;
    }

    @Override
    public void menuShown( MenuEvent event ) {
        // delete all old items
        MenuItem[] items = menu.getItems();
        // Items from the previous showing are disposed first; otherwise every showing would append
        // another Edit and Remove pair.
        for( MenuItem item : items )
            item.dispose();

        if( panel.roleTable.getSelection() == null )
            return;

        // Only allow Edit/View when exactly one entry is selected
        String buttonLabel = panel.getEditButtonLabel();
        ActionMenuItem item = new ActionMenuItem( menu, SWT.NONE );
        // An empty label means the selection is not exactly one Role. For example, with two rows
        // selected the item reads "Edit..." and stays disabled.
        if( buttonLabel.isEmpty() ) {
            item.setText( "Edit..." );
            item.setEnabled( false );
        } else {
            item.setText( buttonLabel );
        }
        item.setAccelerator( SWT.CR );
        item.addSelectionListener( new EditMenuItemListener2(this) );

        // Only enable remove if the entire selection is okay
        item = new ActionMenuItem( menu, SWT.NONE );
        item.setText( "Remove" );
        item.setAccelerator( SWT.DEL );
        // Remove is enabled only when every selected Role is user-defined and at least one row is
        // selected.
        item.setEnabled( panel.canRemoveSelection() );
        item.addSelectionListener( new RemoveMenuItemListener(this) );
    }
}
