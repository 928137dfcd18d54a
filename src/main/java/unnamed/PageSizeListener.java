/*
 * Selection handler that calls addField on the documents view passed in at construction, ignoring
 * the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PageSizeListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    PageSizeListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.addField();
    }
}
