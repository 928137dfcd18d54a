package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Selected to Source": copies every selected target item to the source.
 */
class TargetCommandEListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	TargetCommandEListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The controller is reached through the owning menu listener, so this handler keeps no
		// state.
		menuListener.controller.copySelectedItems(FieldSide.TARGET);
	}
}
