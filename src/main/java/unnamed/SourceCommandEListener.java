package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Selected to Target": copies every selected source item to the target.
 */
class SourceCommandEListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	SourceCommandEListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The controller comes from the menu listener at click time, and the side is always
		// source.
		menuListener.controller.copySelectedItems(FieldSide.SOURCE);
	}
}
