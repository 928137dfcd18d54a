/*
 * Enables the option's text field while its check box is checked and disables it when unchecked,
 * on each user toggle.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TextOptionSelectionAdapter extends SelectionAdapter {
	final TextOption option;

	TextOptionSelectionAdapter(TextOption option) {
		this.option = option;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		option.textBox.setEnabled(option.button.getSelection());
	}
}
