/*
 * Calls addNestedField on the documents view whenever the attached widget is selected, without
 * reading the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LastPageListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    LastPageListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.addNestedField();
    }
}
