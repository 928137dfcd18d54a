package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Additional Elements from Target": copies the extra target array elements over.
 */
class TargetCommandIListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	TargetCommandIListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Acts on the target side through the controller shared by the menu listener.
		menuListener.controller.expandSide(FieldSide.TARGET);
	}
}
