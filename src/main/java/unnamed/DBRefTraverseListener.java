/*
 * Stops the Return key from traversing, which in a dialog would press the default button, unless
 * Ctrl is held. Ctrl+Return therefore still confirms.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class DBRefTraverseListener implements TraverseListener {

	final DBRefEditorDialog dialog;

	DBRefTraverseListener(DBRefEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyTraversed(TraverseEvent event) {
		if (event.detail == SWT.TRAVERSE_RETURN && (event.stateMask & SWT.CTRL) == 0) {
			event.doit = false;
		}
	}
}
