package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Additional Elements to Source": copies the extra target array elements to the source.
 */
class SourceCommandJListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	SourceCommandJListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The controller is read when the item is clicked, and the source side is always passed.
		menuListener.controller.sortSide(FieldSide.SOURCE);
	}
}
