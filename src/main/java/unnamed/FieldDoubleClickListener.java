/*
 * Field picker double-clicks: any double-click in the field tree, including blank space, submits
 * through okPressed.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class FieldDoubleClickListener extends MouseAdapter {

	final FieldPickerDialog dialog;

	FieldDoubleClickListener(FieldPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		this.dialog.okPressed();
	}
}
