/*
 * Handler for the "Copy Value As Text" item of DocumentListView's menu; each selection copies in
 * CopyMode.VALUE_AS_TEXT through that view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueAsTextListener2 extends SelectionAdapter {
    final DocumentListView view;

    CopyValueAsTextListener2(DocumentListView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
    }
}
