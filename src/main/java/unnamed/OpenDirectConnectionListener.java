/*
 * SWT selection handler that calls the panel's openDirectConnection on every widget selection,
 * behaving exactly like OpenDirectConnectionAltListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDirectConnectionListener extends SelectionAdapter {
    final ConnectionTreePanel2 panel;

    OpenDirectConnectionListener(final ConnectionTreePanel2 connectionTreePanel2) {
        super();
        this.panel = connectionTreePanel2;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.panel.openDirectConnection();
    }
}
