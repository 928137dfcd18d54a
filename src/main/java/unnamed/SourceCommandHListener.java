package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Field to Source": copies the selected target field to the source document.
 */
class SourceCommandHListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	SourceCommandHListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The controller is looked up at click time, and the source side is passed.
		menuListener.controller.collapseSide(FieldSide.SOURCE);
	}
}
