/*
 * Selection listener that passes the Color fixed at construction to the given consumer each time
 * its widget is selected.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

final class ColorConsumerListener extends SelectionAdapter {

	final Consumer colorConsumer;
	final Color color;

	ColorConsumerListener(Consumer l, Color color) {
		colorConsumer = l;
		this.color = color;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		colorConsumer.accept(color);
	}

}
