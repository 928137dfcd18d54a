/*
 * Handles the refresh button: verifies the connection, then calls refresh. That disables the tree
 * and the add, edit and drop buttons until the users reload.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for refresh button
class RefreshButtonListener3 extends SelectionAdapter
{
	final UserManagerPanel panel;

	RefreshButtonListener3( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		// Verify active connection
		panel.verifyConnection();

		// Refresh
		panel.refresh();
	}
}
