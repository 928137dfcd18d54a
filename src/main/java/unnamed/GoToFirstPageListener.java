/*
 * Navigates the view to the page that starts at index 0, using the view's current pageSize as the
 * page length.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GoToFirstPageListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    GoToFirstPageListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.navigateToPage(0, view.pageSize);
    }
}
