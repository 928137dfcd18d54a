/*
 * Asks the builder panel to refresh each time the text of a filter row's field-name box changes.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FieldTextChangeListener implements ModifyListener
{
	final QueryFilterRow owner;
	final BuilderCallbacks panel;
	
	FieldTextChangeListener(QueryFilterRow owner, BuilderCallbacks panel)
	{
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		panel.refresh();
	}
}
