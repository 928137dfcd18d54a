package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Disables every action of the owning panel when a widget is selected.
 */
class DisableOnSelectListener extends SelectionAdapter {

	final ActionsPanel owner;

	DisableOnSelectListener(final ActionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		owner.actions.setEnabledAll(false);
	}

}
