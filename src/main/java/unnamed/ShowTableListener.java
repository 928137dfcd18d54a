/*
 * Calls removeSelectedItems on the held documents view whenever the attached widget is selected,
 * without reading the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowTableListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ShowTableListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.removeSelectedItems();
    }
}
