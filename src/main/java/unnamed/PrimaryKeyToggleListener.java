/*
 * Mirrors the auto-increment checkbox into the options' useAutoIncrementPrimaryKey flag on each
 * toggle; the flag keeps its value while CreateTableToggleListener has the checkbox disabled.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class PrimaryKeyToggleListener extends SelectionAdapter {

	final Button autoIncrement;
	final SqlExportDialog dialog;

	PrimaryKeyToggleListener(SqlExportDialog dialog, Button autoIncrement) {
		this.dialog = dialog;
		this.autoIncrement = autoIncrement;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.options.useAutoIncrementPrimaryKey = autoIncrement.getSelection();
	}
}
