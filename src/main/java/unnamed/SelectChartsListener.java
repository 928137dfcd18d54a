/*
 * Opens the chart selection dialog from the toolbar's Select Charts link through the owning view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectChartsListener extends SelectionAdapter {
    final ServerStatusView owner;

    SelectChartsListener(ServerStatusView owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.showSelectCharts();
    }

}
