/*
 * Each selection calls deleteDocument on the documents view given to the constructor; the event is
 * ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowTreeListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ShowTreeListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.deleteDocument();
    }
}
