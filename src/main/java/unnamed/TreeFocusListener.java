/*
 * When the tree gains focus, calls verifyConnection, which passes the panel's shell to the
 * application window's updateShell.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

// Listener for focus gained on tree
class TreeFocusListener extends FocusAdapter
{
	final UserManagerPanel panel;

	TreeFocusListener( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void focusGained( FocusEvent e )
	{
		this.panel.verifyConnection();
	}
}
