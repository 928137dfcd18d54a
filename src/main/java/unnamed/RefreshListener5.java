/*
 * Selection handler that refreshes the bound operations view on every selection, ignoring the
 * event itself.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener5 extends SelectionAdapter
{
    final CurrentOperationsView panel;

    RefreshListener5(CurrentOperationsView view) {
        this.panel = view;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.panel.refresh();
    }
}
