/*
 * Forwards a click on a logical operator row's delete button to the builder callbacks as a removal
 * of that row.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteRowListener extends SelectionAdapter {

	final BuilderCallbacks listener;
	final LogicalOperatorRow row;

	DeleteRowListener(LogicalOperatorRow row, BuilderCallbacks listener) {
		this.row = row;
		this.listener = listener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		listener.removeRow(row);
	}
}
