/*
 * Refreshes the owning row's callbacks when a text-search language is picked, so the $language
 * part is updated.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LanguageSelectionListener2 extends SelectionAdapter
{
	final QueryFilterRow owner;
	
	LanguageSelectionListener2(QueryFilterRow owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		owner.callbacks.refresh();
	}
}
