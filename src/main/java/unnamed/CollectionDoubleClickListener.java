/*
 * Collection picker double-clicks: any double-click in the collection table submits the dialog
 * through okPressed, even one on blank space.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CollectionDoubleClickListener extends MouseAdapter {

	final CollectionPickerDialog dialog;

	CollectionDoubleClickListener(CollectionPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		this.dialog.okPressed();
	}
}
