/*
 * Handles the edit button: calls verifyConnection, then editSelectedUser. That method returns
 * early unless exactly one user row is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for edit button
class EditButtonListener2 extends SelectionAdapter
{
	final UserManagerPanel panel;

	EditButtonListener2( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		this.panel.verifyConnection();
		this.panel.editSelectedUser();
	}
}
