/*
 * Runs after the panel's users load. It re-enables the controls that refresh disabled, installs
 * the loaded UserList as the panel's store, then rebuilds the tree input and the role filter
 * combo.
 */
package unnamed;

import com.google.common.base.Function;

// ============================================================
// Callbacks
// ============================================================

// Callback for after loading all users
class UsersLoadCallback implements Function
{
	final UserManagerPanel panel;

	UsersLoadCallback( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public Object apply( Object rawLoaded )
	{
		return handleLoaded( (UserList) rawLoaded );
	}

	public Object handleLoaded( UserList users )
	{
		// Enable
		this.panel.userTree.setEnabled( true );
		this.panel.addButton.setEnabled( true );
		this.panel.editButton.setEnabled( true );
		// Edit and drop are enabled here without a check. The refreshTreeInput call that follows
		// resets them from the selection through updateButtonStates.
		this.panel.dropButton.setEnabled( true );

        // Set the new store
        this.panel.userStore = users;

		// Refresh input
		this.panel.refreshTreeInput();

		// Update roles
		this.panel.updateRoleFilter();
		//
		return null;
	}
}
