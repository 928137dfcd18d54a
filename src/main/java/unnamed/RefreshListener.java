/*
 * Calls addFieldOrElement on the held documents view each time the attached widget is selected,
 * ignoring the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    RefreshListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.addFieldOrElement();
    }
}
