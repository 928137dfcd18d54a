/*
 * Keeps the drop-table and auto-increment checkboxes enabled only while the create-table checkbox
 * is ticked, and copies that checkbox's state into the dialog's shared options on each user
 * selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CreateTableToggleListener extends SelectionAdapter {

	final Button createTable;
	final Button dropTable;
	final Button autoIncrement;
	final SqlExportDialog dialog;

	CreateTableToggleListener(SqlExportDialog dialog, Button dropTable, Button createTable, Button autoIncrement) {
		this.dialog = dialog;
		this.createTable = createTable;
		this.dropTable = dropTable;
		this.autoIncrement = autoIncrement;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Disabling a dependent box changes only its enabled state, so its ticked state and its
		// option value stay as they were.
		dropTable.setEnabled(createTable.getSelection());
		autoIncrement.setEnabled(createTable.getSelection());

		dialog.options.addCreateTable = createTable.getSelection();
	}
}
