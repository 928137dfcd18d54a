/*
 * Refreshes the owning row's callbacks on each edit of the text-search box, so the $search string
 * stays current.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SearchTextChangeListener implements ModifyListener
{
	final QueryFilterRow owner;
	
	SearchTextChangeListener(QueryFilterRow owner)
	{
		this.owner = owner;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		owner.callbacks.refresh();
	}
}
