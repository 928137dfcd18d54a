/*
 * Receives the tree's measure-item events on Windows and returns without changing the event.
 */
package unnamed;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EmptyEventListener implements Listener {

    final SchemaResultPage page;

    EmptyEventListener(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public void handleEvent(Event event) {

    }
}
