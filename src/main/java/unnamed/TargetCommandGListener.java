package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Field from Target": copies the target counterpart of the selected field over it.
 */
class TargetCommandGListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	TargetCommandGListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only the side differs between the target handlers of this menu; the controller does the
		// work.
		menuListener.controller.selectSide(FieldSide.TARGET);
	}
}
