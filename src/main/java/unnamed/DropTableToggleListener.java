/*
 * Copies the drop-table checkbox's ticked state into the dialog's shared options whenever the user
 * toggles it; the value is persisted only when the dialog's performFinish calls save.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class DropTableToggleListener extends SelectionAdapter {

	final Button dropTable;
	final SqlExportDialog dialog;

	DropTableToggleListener(SqlExportDialog dialog, Button dropTable) {
		this.dialog = dialog;
		this.dropTable = dropTable;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.options.addDropTable = dropTable.getSelection();
	}
}
