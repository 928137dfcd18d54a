/*
 * Keeps an OptionField's selected flag in step with its check box by passing the new check state
 * to setSelected on each user toggle.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionSelectionAdapter extends SelectionAdapter {
	final OptionField option;

	OptionSelectionAdapter(OptionField option) {
		this.option = option;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		option.setSelected(option.button.getSelection());
	}
}
