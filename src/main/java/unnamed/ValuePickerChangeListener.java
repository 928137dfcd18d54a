/*
 * When the lower-value dialog picker changes, copies its value into the row's currentValue and
 * then refreshes the callbacks, so the filter text follows.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ValuePickerChangeListener implements ModifyListener
{
	final QueryFilterRow owner;
	final DialogValueEditor picker;
	
	ValuePickerChangeListener(QueryFilterRow owner, DialogValueEditor picker)
	{
		this.owner = owner;
		this.picker = picker;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		owner.currentValue.setValue(picker.getValue());
		owner.callbacks.refresh();
	}
}
