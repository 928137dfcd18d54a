/*
 * Calls viewDocumentJson on the documents view whenever the attached widget is selected; the event
 * is not read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowJsonListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ShowJsonListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.viewDocumentJson();
    }
}
