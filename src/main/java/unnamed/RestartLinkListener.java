package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The restart link shown after the shell process terminated: a click starts a new shell, but only
 * while the panel waits for a restart.
 */
class RestartLinkListener extends SelectionAdapter {

	final IndexPanel owner;

	RestartLinkListener(IndexPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Clicks while the panel is in any other connection state do nothing.
		if (owner.connectionState == ConnectionState.RESTART) {
			owner.restartShell();
		}
	}
}
