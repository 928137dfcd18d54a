/*
 * Hands each selection event of the widget it listens to over to performSecondaryAction on the
 * presenter of the panel given at construction.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondaryActionListener3 extends SelectionAdapter {
    final ConnectionTreePanel2 panel;

    SecondaryActionListener3(final ConnectionTreePanel2 connectionTreePanel2) {
        super();
        this.panel = connectionTreePanel2;
    }

    @Override
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.panel.presenter.performSecondaryAction();
    }
}
