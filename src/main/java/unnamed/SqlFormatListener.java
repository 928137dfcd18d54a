/*
 * Stores the combo's selected index as the options' formatIndex, which indexes
 * DatabaseType.values() in the order the dialog used to fill the combo.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class SqlFormatListener extends SelectionAdapter {

	final Combo combo;
	final SqlExportDialog dialog;

	SqlFormatListener(SqlExportDialog dialog, Combo combo) {
		this.dialog = dialog;
		this.combo = combo;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.options.formatIndex = combo.getSelectionIndex();
	}
}
