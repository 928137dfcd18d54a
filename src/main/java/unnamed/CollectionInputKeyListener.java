/*
 * Collection name box: pressing Enter or keypad Enter in it submits the collection picker through
 * okPressed. Other keys pass through untouched.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class CollectionInputKeyListener extends KeyAdapter {

	final CollectionPickerDialog dialog;

	CollectionInputKeyListener(CollectionPickerDialog dialog) {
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
