/*
 * Passes each selection event from the result table to updateSelection, which stores the chosen
 * row's data in the presenter.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;

class TableSelectionListener extends SelectionAdapter {
	final Table table;

	final HistoryPopup popup;

	TableSelectionListener(HistoryPopup popup, Table table) {
		this.popup = popup;
		this.table = table;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		popup.updateSelection(table);
	}
}
