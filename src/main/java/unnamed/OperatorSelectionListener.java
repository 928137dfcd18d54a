/*
 * On an operator selection, the owning row rebuilds its value editor for that operator and then
 * refreshes its callbacks.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OperatorSelectionListener extends SelectionAdapter
{
	final QueryFilterRow owner;
	
	OperatorSelectionListener(QueryFilterRow owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		owner.refreshValueEditor();
	}
}
