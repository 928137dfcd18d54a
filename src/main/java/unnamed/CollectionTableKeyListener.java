/*
 * Collection table keys: pressing Enter or keypad Enter while the table has focus submits the
 * collection picker through okPressed.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class CollectionTableKeyListener extends KeyAdapter {

	final CollectionPickerDialog dialog;

	CollectionTableKeyListener(CollectionPickerDialog dialog) {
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
