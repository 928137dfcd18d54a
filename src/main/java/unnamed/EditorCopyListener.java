package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the script of the active editor tab to the clipboard.
 */
class EditorCopyListener extends SelectionAdapter {

	final MainForm controller;

	EditorCopyListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Object editor = controller.context.getActiveControl();
		if (editor instanceof ScriptEditor) {
			((ScriptEditor) editor).copyScript();
		}
	}
}
