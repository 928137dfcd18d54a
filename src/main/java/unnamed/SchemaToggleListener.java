/*
 * Enables or disables the schema text field to match its checkbox and updates the shared options'
 * schemaName to match.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class SchemaToggleListener extends SelectionAdapter {

	final Text text;
	final Button button;
	final SqlExportDialog dialog;

	SchemaToggleListener(SqlExportDialog dialog, Text text, Button button) {
		this.dialog = dialog;
		this.text = text;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		text.setEnabled(button.getSelection());
		// Unticking sets schemaName to null while the field keeps its text; ticking again copies
		// that text back.
		if (text.getEnabled()) dialog.options.schemaName = text.getText();
		else dialog.options.schemaName = null;
	}
}
