/*
 * Handles a selection by clearing the operations view's list first and only then calling refresh,
 * so the refresh always starts from an empty list.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshAfterChangeListener
        extends SelectionAdapter {
    final CurrentOperationsView panel;

    RefreshAfterChangeListener( CurrentOperationsView panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        panel.clearOperations();
        panel.refresh();
    }
}
