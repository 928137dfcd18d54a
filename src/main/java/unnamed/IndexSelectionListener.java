/*
 * Selection handler that hands the index table's current selection to panel.model.setIndexes, so
 * the model follows each change.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IndexSelectionListener extends SelectionAdapter {

    final FilterPanel panel;

    IndexSelectionListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.model.setIndexes(panel.indexTable.getSelection());
    }

}
