package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Open Aggregation Screen": opens the aggregation editor for the active tab or the selection.
 */
class FilterActionListener extends SelectionAdapter {
    final MainForm owner;

    FilterActionListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openAggregationForEditor(this.owner.context);
    }
}
