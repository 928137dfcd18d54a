/*
 * Forwards a selection on whatever widget it is attached to into resumeTreeUpdates on the given
 * operations view, and keeps no state of its own.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteActionListener
        extends SelectionAdapter {
    final CurrentOperationsView panel;

    DeleteActionListener( CurrentOperationsView panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        panel.resumeTreeUpdates();
    }
}
