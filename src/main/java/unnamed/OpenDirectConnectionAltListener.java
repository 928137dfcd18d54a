/*
 * SWT selection handler that calls the panel's openDirectConnection on every widget selection,
 * behaving exactly like OpenDirectConnectionListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDirectConnectionAltListener extends SelectionAdapter {
    final ConnectionTreePanel2 panel;

    OpenDirectConnectionAltListener(final ConnectionTreePanel2 connectionTreePanel2) {
        super();
        this.panel = connectionTreePanel2;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.panel.openDirectConnection();
    }
}
