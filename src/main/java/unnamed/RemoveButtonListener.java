/*
 * Forwards a button press to the owning dialog's removeSelectedFields, dropping the selected rows
 * from the chosen list.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveButtonListener extends SelectionAdapter {
	final FieldChooserDialog owner;

	RemoveButtonListener(FieldChooserDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		this.owner.removeSelectedFields();
	}
}
