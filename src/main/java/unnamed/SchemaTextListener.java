/*
 * Copies the schema field's whole text into the options' schemaName on every modification, so
 * clearing the field stores an empty string rather than null.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class SchemaTextListener implements ModifyListener {

	final Text text;
	final SqlExportDialog dialog;

	SchemaTextListener(SqlExportDialog dialog, Text text) {
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		dialog.options.schemaName = text.getText();
	}
}
