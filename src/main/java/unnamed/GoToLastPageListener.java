/*
 * Jumps to the page start max(0, lastIndex - pageSize + 1): last index 99 with page size 20 gives
 * 80, and last index 5 gives 0.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GoToLastPageListener extends SelectionAdapter {
    final DocumentListView view;

    GoToLastPageListener(DocumentListView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.navigateToPage(Math.max(0, view.documentBuffer.getLastIndex() - view.pageSize + 1), view.pageSize);
    }
}
