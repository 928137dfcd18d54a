/*
 * Refreshes the row's callbacks when the upper-bound dialog picker of a range filter reports a
 * change.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class UpperPickerChangeListener implements ModifyListener
{
	final QueryFilterRow owner;
	
	UpperPickerChangeListener(QueryFilterRow owner)
	{
		this.owner = owner;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		owner.callbacks.refresh();
	}
}
