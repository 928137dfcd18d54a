/*
 * Selection handler that asks the FilterPanel to remove its selected field, the same call the
 * context-menu item makes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectedFieldListener extends SelectionAdapter {

    final FilterPanel panel;

    RemoveSelectedFieldListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.removeSelectedField();
    }

}
