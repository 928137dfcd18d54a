/*
 * Selection handler that runs the base SelectionAdapter behavior first, then refreshes the view;
 * the protected constructor limits creation to subclasses and this package.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class RefreshSelectionAdapter extends SelectionAdapter
{
    final CurrentOperationsView panel;

    protected RefreshSelectionAdapter(CurrentOperationsView view) {
        this.panel = view;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        super.widgetSelected(event);
        this.panel.refresh();
    }
}
