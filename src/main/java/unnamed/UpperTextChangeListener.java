/*
 * Refreshes the row's callbacks on each edit of the upper-bound text field of a range filter.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class UpperTextChangeListener implements ModifyListener
{
	final QueryFilterRow owner;
	
	UpperTextChangeListener(QueryFilterRow owner)
	{
		this.owner = owner;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		owner.callbacks.refresh();
	}
}
