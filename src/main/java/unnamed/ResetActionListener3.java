/*
 * Forwards a selection on whatever widget it is attached to into pauseTreeUpdates on the given
 * operations view, and keeps no state of its own.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetActionListener3
        extends SelectionAdapter {
    final CurrentOperationsView panel;

    ResetActionListener3( CurrentOperationsView panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        panel.pauseTreeUpdates();
    }
}
