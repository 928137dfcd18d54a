/*
 * Toggles one metric line of a chart from its check item in the chart's popup menu, storing the
 * state on the field and rebuilding the charts so the line appears or disappears.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

class GraphLineListener extends SelectionAdapter {
    final MenuItem menuItem;
    final ServerStatusView owner;
    final MetricField field;

    GraphLineListener(ServerStatusView owner, MetricField field, MenuItem menuItem) {
        this.owner = owner;
        this.field = field;
        this.menuItem = menuItem;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        field.enabled = menuItem.getSelection();
        owner.rebuildCharts();
    }
}
