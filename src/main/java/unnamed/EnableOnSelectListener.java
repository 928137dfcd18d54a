package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Enables every action of the owning panel when a widget is selected.
 */
class EnableOnSelectListener extends SelectionAdapter {

	final ActionsPanel owner;

	EnableOnSelectListener(final ActionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		owner.actions.setEnabledAll(true);
	}

}
