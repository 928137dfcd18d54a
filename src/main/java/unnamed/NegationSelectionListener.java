/*
 * Refreshes the panel whenever the modifier combo (not, elemMatch, not elemMatch) changes, because
 * the modifier wraps the generated filter.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NegationSelectionListener extends SelectionAdapter
{
	final QueryFilterRow owner;
	final BuilderCallbacks panel;
	
	NegationSelectionListener(QueryFilterRow owner, BuilderCallbacks panel)
	{
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		panel.refresh();
	}
}
