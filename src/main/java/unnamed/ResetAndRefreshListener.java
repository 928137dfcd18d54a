/*
 * SWT selection handler that, on every widget selection, first disconnects the selected items and
 * then refreshes the selection, so the refresh sees the disconnected state.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetAndRefreshListener extends SelectionAdapter {
    final ConnectionTreePanel2 panel;

    ResetAndRefreshListener(final ConnectionTreePanel2 connectionTreePanel2) {
        super();
        this.panel = connectionTreePanel2;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.panel.disconnectSelected();
        this.panel.refreshSelection();
    }
}
