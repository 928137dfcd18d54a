/*
 * Reads the checked state of the view's readOnlyItem at selection time and passes it to
 * setReadOnly, so the view follows the item.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReadOnlyToggleListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ReadOnlyToggleListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.setReadOnly(view.readOnlyItem.getSelection());
    }
}
