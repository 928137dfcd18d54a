/*
 * Each selection calls pasteDocuments on the documents view supplied at construction; nothing from
 * the event is used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowStatsListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ShowStatsListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.pasteDocuments();
    }
}
