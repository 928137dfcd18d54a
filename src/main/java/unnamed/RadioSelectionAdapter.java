/*
 * Forwards every selection event of a radio button, unchanged, to the consumer given at creation.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RadioSelectionAdapter extends SelectionAdapter {
	final Consumer consumer;
	final RadioOption option;

	RadioSelectionAdapter(RadioOption option, Consumer consumer) {
		this.option = option;
		this.consumer = consumer;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The consumer receives the SelectionEvent itself, so it can read the widget's selection
		// state to tell selection from deselection.
		consumer.accept(e);
	}
}
