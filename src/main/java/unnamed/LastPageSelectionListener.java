/*
 * Toolbar click handler that makes its paged statistics panel load the final page of results
 * through showLastPage.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LastPageSelectionListener extends SelectionAdapter {
    final CollectionStatsPagedPanel panel;

    LastPageSelectionListener(final CollectionStatsPagedPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        this.panel.showLastPage();
    }
}
