/*
 * Selection handler that copies the unique checkbox's current state into the index model's unique
 * flag.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UniqueIndexListener extends SelectionAdapter {

    final FilterPanel panel;

    UniqueIndexListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.indexModel.setUnique(panel.uniqueButton.getSelection());
    }

}
