/*
 * On selection, copies the button's checked state into the owner's trailing-space trimming setting
 * and then refreshes the owner; the setting is written first so that the refresh sees the new
 * value.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ButtonRefreshListener extends SelectionAdapter {

	final Button refreshBox;
	final DataGridPanel owner;

	ButtonRefreshListener(DataGridPanel outer, Button refreshBox) {
		this.owner = outer;
		this.refreshBox = refreshBox;
	}

	public void widgetSelected(SelectionEvent event) {
		owner.settings.trimTrailingSpaces = refreshBox.getSelection();
		owner.refresh();
	}
}
