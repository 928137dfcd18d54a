/*
 * Applies a new role filter when the combo selection changes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for role filter combo selection changes
class RoleFilterListener2 extends SelectionAdapter
{
	final UserManagerPanel panel;

	RoleFilterListener2( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		// Get selection
		int sel_idx = this.panel.roleCombo.getSelectionIndex();

		// Update
		if( sel_idx >= 0 ) {
			// updateRoleFilter fills filterOptions in the same order as the combo entries, so the
			// index picks the Role. Index 0 is the empty Role, meaning any role.
			this.panel.roleFilter = (Role) this.panel.filterOptions.get( sel_idx );
			this.panel.refreshTreeInput();
		}
	}
}
