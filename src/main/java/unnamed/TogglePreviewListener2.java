/*
 * Calls the aggregation's toggleQueryPreview when the Show or Hide Query Preview menu item built
 * by QueryMenuListener is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TogglePreviewListener2 extends SelectionAdapter {
    final QueryMenuListener menuListener;

    TogglePreviewListener2(QueryMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        menuListener.aggregation.toggleQueryPreview();
    }
}
