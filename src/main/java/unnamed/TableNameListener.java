/*
 * Writes the table name field's full text into the shared options on each modification, exactly as
 * typed, with no trimming or checks.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class TableNameListener implements ModifyListener {

	final Text text;
	final SqlExportDialog dialog;

	TableNameListener(SqlExportDialog dialog, Text text) {
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		dialog.options.tableName = text.getText();
	}
}
