package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Replaces the script of the active editor tab with the clipboard text.
 */
class EditorImportListener extends SelectionAdapter {

	final MainForm controller;

	EditorImportListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Object editor = controller.context.getActiveControl();
		if (editor instanceof ScriptEditor) {
			((ScriptEditor) editor).pasteScript();
		}
	}
}
