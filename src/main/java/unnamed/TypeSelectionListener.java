/*
 * Refreshes the row's callbacks when a type is picked in the "has type" combo, which updates the
 * $type code.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TypeSelectionListener extends SelectionAdapter
{
	final QueryFilterRow owner;
	
	TypeSelectionListener(QueryFilterRow owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		owner.callbacks.refresh();
	}
}
