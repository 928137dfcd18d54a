package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for revoke button
class RevokeButtonListener extends SelectionAdapter
{
	final UserManagerPanel panel;

	RevokeButtonListener( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		// Verify active connection
		panel.verifyConnection();

		// Revoke roles
		panel.revokeRoles();
	}
}
