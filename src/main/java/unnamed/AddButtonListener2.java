/*
 * Handles the add button: each selection calls the panel's verifyConnection and then addUser,
 * always in that order.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Listener for add button
class AddButtonListener2 extends SelectionAdapter
{
	final UserManagerPanel panel;

	AddButtonListener2( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		this.panel.verifyConnection();
		this.panel.addUser();
	}
}
