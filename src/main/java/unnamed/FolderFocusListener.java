package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Notifies the host of a selection change when a folder gains focus
 */
class FolderFocusListener extends FocusAdapter
{
	final TabManager host;

	FolderFocusListener(TabManager host)
	{
		this.host = host;
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		host.selectionChanged();
	}
};
