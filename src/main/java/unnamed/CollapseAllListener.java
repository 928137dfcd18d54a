/*
 * Calls insertDocument on the documents view given to the constructor each time the attached
 * widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CollapseAllListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    CollapseAllListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.insertDocument();
    }
}
