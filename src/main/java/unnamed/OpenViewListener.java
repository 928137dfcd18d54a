/*
 * SWT selection handler that forwards every widget selection to the panel's openView, ignoring the
 * event; the panel is fixed at construction.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenViewListener extends SelectionAdapter {
    final ConnectionTreePanel2 panel;

    OpenViewListener(final ConnectionTreePanel2 connectionTreePanel2) {
        super();
        this.panel = connectionTreePanel2;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.panel.openView();
    }
}
