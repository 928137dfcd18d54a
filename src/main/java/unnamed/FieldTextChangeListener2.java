/*
 * Reports any edit of a projection row's field text to the listener as a field change of that row.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FieldTextChangeListener2 implements ModifyListener {

	final ProjectionListener listener;
	final ProjectionRow row;

	FieldTextChangeListener2(ProjectionRow row, ProjectionListener listener) {
		this.row = row;
		this.listener = listener;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		listener.onFieldChanged(row);
	}
}
