/*
 * Field tree keys: pressing Enter or keypad Enter while the field tree has focus submits the field
 * picker through okPressed.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class FieldTreeKeyListener extends KeyAdapter {

	final FieldPickerDialog dialog;

	FieldTreeKeyListener(FieldPickerDialog dialog) {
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
