/*
 * Rebuilds the dialog's value editor each time a new id type is chosen in its type combo.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DBRefTypeSelectionListener extends SelectionAdapter {

	final DBRefEditorDialog dialog;

	DBRefTypeSelectionListener(DBRefEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.refreshValueEditor();
	}
}
