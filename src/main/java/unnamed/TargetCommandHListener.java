package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Field to Target": copies the selected source field to the target document.
 */
class TargetCommandHListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	TargetCommandHListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Holds no state; the menu listener's controller acts on the target side.
		menuListener.controller.collapseSide(FieldSide.TARGET);
	}
}
