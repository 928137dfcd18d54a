/*
 * Asks the builder panel to remove the owning filter row when the row's delete tool item is
 * pressed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveButtonListener3 extends SelectionAdapter
{
	final QueryFilterRow owner;
	final BuilderCallbacks panel;
	
	RemoveButtonListener3(QueryFilterRow owner, BuilderCallbacks callbacks)
	{
		this.owner = owner;
		this.panel = callbacks;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		panel.removeRow(owner);
	}
}
