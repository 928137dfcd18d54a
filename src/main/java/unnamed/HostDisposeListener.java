/*
 * Tells the host its selection changed when something is disposed, then, if built with the welcome
 * flag, asks the host to restore the welcome tab.
 */
package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class HostDisposeListener implements DisposeListener
{
	final boolean ensureWelcome;
	final TabManager host;

	HostDisposeListener(TabManager host, boolean showWelcome)
	{
		this.host = host;
		this.ensureWelcome = showWelcome;
	}

	@Override
	public void widgetDisposed(DisposeEvent e)
	{
		host.selectionChanged();
		if (ensureWelcome) {
			host.ensureWelcomeTab();
		}
	}
};
