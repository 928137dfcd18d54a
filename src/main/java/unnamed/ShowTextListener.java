/*
 * Each selection calls editDocument on the documents view given to the constructor; the event is
 * ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowTextListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ShowTextListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.editDocument();
    }
}
