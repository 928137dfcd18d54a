package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar toggle for raw shell mode, where commands go to the shell and its output is shown as is.
 */
class RawShellModeListener extends SelectionAdapter {

	final IndexPanel owner;

	RawShellModeListener(IndexPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.toggleRawShell();
	}
}
