/*
 * SWT selection handler that forwards every widget selection to the panel's dropView, ignoring the
 * event; the panel is fixed at construction.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DropViewListener extends SelectionAdapter {
    final ConnectionTreePanel2 panel;

    DropViewListener(final ConnectionTreePanel2 connectionTreePanel2) {
        super();
        this.panel = connectionTreePanel2;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.panel.dropView();
    }
}
