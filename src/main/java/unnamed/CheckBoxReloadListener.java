/*
 * On selection, stores the check box state as the owner's no-nested-fields setting and then
 * reloads the owner's current input, so that the reload runs with the new value.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CheckBoxReloadListener extends SelectionAdapter {

	final Button reloadBox;
	final DataGridPanel owner;

	CheckBoxReloadListener(DataGridPanel outer, Button reloadBox) {
		this.owner = outer;
		this.reloadBox = reloadBox;
	}

	public void widgetSelected(SelectionEvent event) {
		owner.settings.noNestedFields = reloadBox.getSelection();
		owner.reload(owner.currentInput);
	}
}
