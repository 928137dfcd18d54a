/*
 * Selection handler that calls indexModel.moveWeight with 1024 for the first selected weight row,
 * then redraws the weights view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class FieldFlagListener2 extends SelectionAdapter {

    final FilterPanel panel;

    FieldFlagListener2(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final TableItem[] selection = panel.weightTable.getSelection();
        // Moves the first selected weight down (1024); with no selection nothing happens.
        if (selection != null && selection.length != 0) {
            // Only the first selected row moves, even when several rows are selected. The row data
            // must be a Field2.
            panel.indexModel.moveWeight((Field2) selection[0].getData(), 1024);
            panel.refreshWeightsView();
        }
    }

}
