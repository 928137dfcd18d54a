/*
 * Double-clicking the status label starts the same reconnect as the tool bar button.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ReconnectMouseListener extends MouseAdapter {

    final SchemaResultPage page;

    ReconnectMouseListener(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public void mouseDoubleClick(MouseEvent event) {
        page.reconnect();
    }
}
