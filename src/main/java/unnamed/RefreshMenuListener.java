/*
 * Handler for the code editor's Refresh View item; it calls refresh on the QueryTabsPanel that
 * owns the editor.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshMenuListener extends SelectionAdapter {

	final CodeEditorWithMenu editorMenu;

	RefreshMenuListener(CodeEditorWithMenu codeEditorWithMenu) {
		super();
		editorMenu = codeEditorWithMenu;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		editorMenu.owner.refresh();
	}
}
