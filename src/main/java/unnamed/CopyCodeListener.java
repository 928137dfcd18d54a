/*
 * Toolbar handler that puts the current text of the owning panel's code editor on the clipboard
 * through ClipboardUtil.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyCodeListener extends SelectionAdapter {

	final QueryTabsPanel owner;

	CopyCodeListener(QueryTabsPanel queryTabsPanel) {
		owner = queryTabsPanel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ClipboardUtil.copyText(owner.codeEditor.getText());
	}
}
