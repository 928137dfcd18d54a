/*
 * On selection, copies through the documents view in CopyMode.VALUE_AS_TEXT; it takes any
 * AbstractDocumentsView, unlike the variant typed to DocumentListView.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueAsTextListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    CopyValueAsTextListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
    }
}
