/*
 * Field name box: pressing Enter or keypad Enter in it submits the field picker through okPressed.
 * Other keys are ignored.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class FieldInputKeyListener extends KeyAdapter {

	final FieldPickerDialog dialog;

	FieldInputKeyListener(FieldPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		// Enter or keypad Enter
		if ((event.keyCode == 13) || (event.keyCode == 16777296)) {
			this.dialog.okPressed();
		}
	}
}
