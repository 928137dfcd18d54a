/*
 * Removes a projection row when its delete button is clicked and tells the listener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveRowListener2 extends SelectionAdapter {

	final ProjectionListener listener;
	final ProjectionRow row;

	RemoveRowListener2(ProjectionRow row, ProjectionListener listener) {
		this.row = row;
		this.listener = listener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Disposed first, so the listener receives an already disposed row and must not use its
		// widgets.
		row.dispose();
		listener.onRemove(row);
	}
}
