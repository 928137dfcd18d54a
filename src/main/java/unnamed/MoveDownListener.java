/*
 * Forwards a button press to the owning dialog's moveFieldDown, which moves the first selected
 * chosen field one place down.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveDownListener extends SelectionAdapter {
	final FieldChooserDialog owner;

	MoveDownListener(FieldChooserDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		this.owner.moveFieldDown();
	}
}
