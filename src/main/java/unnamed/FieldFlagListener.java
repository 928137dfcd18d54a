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
        // Flag 128 goes only to the first selected row; with no selection nothing happens.
        final TableItem[] selection = panel.table.getSelection();
        if (selection != null && selection.length != 0) {
            panel.model.setFlag((Field2) selection[0].getData(), 128);
            panel.refresh();
        }
    }

}
