/*
 * Copies the checkbox's checked state into the dialog's dontShowAgain flag on every toggle. The
 * flag stays readable through isDontShowAgain after the dialog's widgets are gone.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DontShowCheckboxListener extends SelectionAdapter {

	final MessageWithCheckboxDialog dialog;

	DontShowCheckboxListener(MessageWithCheckboxDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.dialog.dontShowAgain = this.dialog.dontShowCheckbox.getSelection();
	}
}
