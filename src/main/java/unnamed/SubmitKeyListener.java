/*
 * Lets Enter with the platform's primary modifier (Ctrl, or Command on macOS) submit a multi-line
 * editor dialog through its OK handling.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SubmitKeyListener extends KeyAdapter {
	final MultilineEditorDialog dialog;

	SubmitKeyListener(final MultilineEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if (e.keyCode == SWT.CR && (e.stateMask & SWT.MOD1) > 0) {
			dialog.okPressed();
		}
	}
}
