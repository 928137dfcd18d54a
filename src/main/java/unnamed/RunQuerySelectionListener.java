/*
 * Runs the owner panel's readDocument each time the widget is selected, ignoring the event
 * details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunQuerySelectionListener extends SelectionAdapter
{
	final AbstractQueryPanel owner;

	RunQuerySelectionListener( AbstractQueryPanel aowner )
	{
		owner = aowner;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		owner.readDocument();
	}
}
