/*
 * Button selection handler that forwards each selection event to the bound view's deleteDocument,
 * ignoring the event's details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyListener2 extends SelectionAdapter
{
    final CurrentOperationsView panel;

    ApplyListener2(CurrentOperationsView view) {
        this.panel = view;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.panel.deleteDocument();
    }
}
