/*
 * Button handler that flips the owning PasswordEditor between masked and plain text on each click.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasswordToggleListener extends SelectionAdapter {

	final PasswordEditor editor;

	PasswordToggleListener(final PasswordEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.editor.toggleEchoChar();
	}

}
