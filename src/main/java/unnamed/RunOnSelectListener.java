package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the owning panel's actions when a widget is selected.
 */
class RunOnSelectListener extends SelectionAdapter {

	final ActionsPanel owner;

	RunOnSelectListener(final ActionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		owner.actions.run();
	}

}
