package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Additional Elements from Source": copies the extra source array elements over.
 */
class SourceCommandIListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	SourceCommandIListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Uses the menu listener's controller at click time, always with the source side.
		menuListener.controller.expandSide(FieldSide.SOURCE);
	}
}
