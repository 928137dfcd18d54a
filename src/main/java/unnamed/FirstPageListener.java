/*
 * Each selection calls editValue on the documents view supplied at construction; the event itself
 * is ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstPageListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    FirstPageListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.editValue();
    }
}
