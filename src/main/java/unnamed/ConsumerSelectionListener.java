/*
 * Reports each selection event on the owner's checkbox to a consumer. It passes the checkbox's
 * current state as a boxed Boolean, so the consumer sees the state after the click.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConsumerSelectionListener extends SelectionAdapter {

	final Consumer consumer;

	final ToggleField owner;

	ConsumerSelectionListener(final ToggleField owner, final Consumer consumer) {
		this.owner = owner;
		this.consumer = consumer;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		consumer.accept(owner.checkBox.getSelection());
	}

}
