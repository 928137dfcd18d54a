package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for grant button
class GrantButtonListener extends SelectionAdapter
{
	final UserManagerPanel panel;

	GrantButtonListener( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		// Verify active connection
		panel.verifyConnection();

		// Grant roles
		panel.grantRoles();
	}
}
