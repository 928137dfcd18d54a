/*
 * On selection, stores the check box state as the owner's leading-space trimming setting and then
 * refreshes the owner, so that the refresh reads the new value.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CheckBoxRefreshListener extends SelectionAdapter {

	final Button checkBox;
	final DataGridPanel owner;

	CheckBoxRefreshListener(DataGridPanel outer, Button checkBox) {
		this.owner = outer;
		this.checkBox = checkBox;
	}

	public void widgetSelected(SelectionEvent event) {
		owner.settings.trimLeadingSpaces = checkBox.getSelection();
		owner.refresh();
	}
}
