/*
 * Selection handler that calls indexModel.moveWeight with 128 for the first selected weight row,
 * then redraws the weights view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class FieldFlagListener extends SelectionAdapter {

    final FilterPanel panel;

    FieldFlagListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Moves the first selected weight up (128); with no selection nothing happens.
        final TableItem[] selection = panel.weightTable.getSelection();
        if (selection != null && selection.length != 0) {
            // The row data must be a Field2, or the cast fails. The refresh keeps the table in
            // step with the model.
            panel.indexModel.moveWeight((Field2) selection[0].getData(), 128);
            panel.refreshWeightsView();
        }
    }

}
