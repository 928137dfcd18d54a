/*
 * Clicking the Reconnect tool bar item calls the page's reconnect, which applies its own guards
 * and confirmation.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReconnectSelectionListener extends SelectionAdapter {

    final SchemaResultPage page;

    ReconnectSelectionListener(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        page.reconnect();
    }
}
