/*
 * Refreshes the file page whenever the radio button it is attached to is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleRefreshListener extends SelectionAdapter {
    final BaseFilePage page;

    ToggleRefreshListener(BaseFilePage page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        page.refresh();
    }
}
