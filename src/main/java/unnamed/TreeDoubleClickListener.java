/*
 * Double-clicking the tree calls editSelectedUser, which ignores the click unless exactly one user
 * row is selected.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

// Listener for double-click on tree
class TreeDoubleClickListener extends MouseAdapter
{
	final UserManagerPanel panel;

	TreeDoubleClickListener( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void mouseDoubleClick( MouseEvent e )
	{
		this.panel.editSelectedUser();
	}
}
