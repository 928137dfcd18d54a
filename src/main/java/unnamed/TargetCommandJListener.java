package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Additional Elements to Target": copies the extra source array elements to the target.
 */
class TargetCommandJListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	TargetCommandJListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Like the other target handlers, it only passes TARGET to the shared controller.
		menuListener.controller.sortSide(FieldSide.TARGET);
	}
}
