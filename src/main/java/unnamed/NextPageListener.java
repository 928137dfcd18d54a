/*
 * On selection, calls removeSelected on the documents view it holds; PageForwardListener makes the
 * same call.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextPageListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    NextPageListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.removeSelected();
    }
}
