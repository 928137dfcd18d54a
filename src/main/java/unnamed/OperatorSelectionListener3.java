/*
 * Asks the builder callbacks to refresh whenever the logical operator combo changes selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OperatorSelectionListener3 extends SelectionAdapter {

	final BuilderCallbacks listener;
	final LogicalOperatorRow row;

	OperatorSelectionListener3(LogicalOperatorRow row, BuilderCallbacks listener) {
		this.row = row;
		this.listener = listener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		listener.refresh();
	}
}
