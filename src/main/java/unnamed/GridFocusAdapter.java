/*
 * Wraps a plain SWT FocusListener as a TableListener so GridView.addFocusListener can register it,
 * forwarding both focus events unchanged.
 */
package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class GridFocusAdapter implements TableListener {
	final FocusListener listener;
	final GridView grid;

	GridFocusAdapter(GridView grid, FocusListener listener) {
		this.grid = grid;
		this.listener = listener;
	}

	@Override
	public void focusGained(FocusEvent e) {
		listener.focusGained(e);
	}

	@Override
	public void focusLost(FocusEvent e) {
		listener.focusLost(e);
	}
}
