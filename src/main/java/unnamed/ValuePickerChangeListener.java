package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Writes the picker's value into the row's own copy of the field, then refreshes the panel.
 */
class ValuePickerChangeListener implements ModifyListener
{
	final QueryFilterRow owner;
	final ValuePicker picker;
	
	ValuePickerChangeListener(QueryFilterRow owner, ValuePicker picker)
	{
		this.owner = owner;
		this.picker = picker;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		owner.currentValue.setValue(picker.getCurrentValue());
		owner.callbacks.refresh();
	}
}
