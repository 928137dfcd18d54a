/*
 * Calls removeSelected on the held documents view on every selection, exactly as NextPageListener
 * does.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PageForwardListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    PageForwardListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.removeSelected();
    }
}
