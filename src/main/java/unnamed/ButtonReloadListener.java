/*
 * On selection, copies the button's checked state into the owner's no-arrays setting and then
 * reloads the owner's current input; the setting is written first so that the reload uses it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ButtonReloadListener extends SelectionAdapter {

	final Button reloadButton;
	final DataGridPanel owner;

	ButtonReloadListener(DataGridPanel outer, Button reloadButton) {
		this.owner = outer;
		this.reloadButton = reloadButton;
	}

	public void widgetSelected(SelectionEvent event) {
		owner.settings.noArrays = reloadButton.getSelection();
		owner.reload(owner.currentInput);
	}
}
