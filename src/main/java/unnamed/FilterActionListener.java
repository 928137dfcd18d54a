package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Applies the filter to whichever tab is current when the button is clicked.
 */
class FilterActionListener extends SelectionAdapter {
    final MainForm owner;

    FilterActionListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * Reads currentTab at click time, not at construction.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openAggregationForEditor(this.owner.context);
    }
}
