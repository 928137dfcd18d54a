package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

/** Keeps the recently selected folders of the owner shell in order and notifies the host of selection changes */
class ShellTabSelectionListener extends SelectionAdapter
{
	final Shell ownerShell;
	final TabManager host;

	ShellTabSelectionListener(TabManager host, Shell shell)
	{
		this.host = host;
		this.ownerShell = shell;
	}

	/**
	 * Remove then insert at index 0 keeps each folder once, most recent first; selectionChanged
	 * fires for every shell.
	 */
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		PaintableTabFolder folder = (PaintableTabFolder) e.widget;
		if (folder.getShell() == ownerShell) {
			// move folder up to top of recent list
			host.recentFolders.remove(folder);
			host.recentFolders.add(0, folder);
		}
		host.selectionChanged();
	}
};
