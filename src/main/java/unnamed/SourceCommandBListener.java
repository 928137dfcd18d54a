package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Document from Source": copies the source counterpart of the selected document over it.
 */
class SourceCommandBListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	SourceCommandBListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The controller is read through the menu listener at click time and always gets the
		// source side.
		menuListener.controller.resetSide(FieldSide.SOURCE);
	}
}
