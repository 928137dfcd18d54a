/*
 * SWT selection handler that calls performDefaultAction on the panel's presenter, read from the
 * panel at each event rather than at construction.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DefaultActionListener extends SelectionAdapter {
    final ConnectionTreePanel2 panel;

    DefaultActionListener(final ConnectionTreePanel2 connectionTreePanel2) {
        super();
        this.panel = connectionTreePanel2;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.panel.presenter.performDefaultAction();
    }
}
