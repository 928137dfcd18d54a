/*
 * Runs the presenter's primary action of the connection tree panel whenever the widget this
 * listens to is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrimaryActionListener4 extends SelectionAdapter {
    final ConnectionTreePanel2 panel;

    PrimaryActionListener4(final ConnectionTreePanel2 connectionTreePanel2) {
        super();
        this.panel = connectionTreePanel2;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.panel.presenter.performPrimaryAction();
    }
}
