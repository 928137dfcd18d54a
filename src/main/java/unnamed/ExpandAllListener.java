/*
 * Forwards each selection to the documents view's addTableColumn method and does nothing else with
 * the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandAllListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ExpandAllListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.addTableColumn();
    }
}
