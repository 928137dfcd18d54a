/*
 * Maps tree keys to panel actions: Enter or keypad Enter edits the selected user, and Delete drops
 * users or revokes roles.
 */
package unnamed;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

// Listener for keyboard events on tree
class TreeKeyListener2 extends KeyAdapter
{
	final UserManagerPanel panel;

	TreeKeyListener2( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void keyPressed( KeyEvent e )
	{
		if( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR ) {
			this.panel.editSelectedUser();
		}
		else if( e.keyCode == SWT.DEL ) {
			Map permissions = this.panel.computePermissions();

			// Delete users or revoke role
			if( (Boolean) permissions.get( UserManagerPanel.DROP_KEY ) ) {
				// The two permissions are never both true. A selection of only users is dropped,
				// one of only roles is revoked, and a mixed selection does nothing.
				this.panel.dropSelectedUsers();
			}
			else if( (Boolean) permissions.get( UserManagerPanel.REVOKE_KEY ) ) {
				this.panel.revokeRoles();
			}
		}
	}
}
