/*
 * Each selection calls renameSelectedField on the documents view given to the constructor; the
 * event is not used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviousPageListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    PreviousPageListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.renameSelectedField();
    }
}
