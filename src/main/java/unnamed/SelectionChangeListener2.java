/*
 * Recomputes the panel's button enablement on every tree viewer selection change, so Edit, Drop,
 * Grant and Revoke follow the selected rows.
 */
package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

// Listener for tree selection changes
class SelectionChangeListener2 implements ISelectionChangedListener
{
	final UserManagerPanel panel;

	SelectionChangeListener2( UserManagerPanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void selectionChanged( SelectionChangedEvent e )
	{
		this.panel.updateButtonStates();
	}
}
