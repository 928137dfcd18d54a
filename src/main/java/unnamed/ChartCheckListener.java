/*
 * Mirrors one chart's checkbox into the dialog's pending selection: each click sets or clears the
 * bit at the chart's id, and the owning view only sees it once OK is accepted.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ChartCheckListener extends SelectionAdapter {
    final Button checkButton;
    final ChartSelectionDialog dialog;
    final MetricChart chart;

    ChartCheckListener(ChartSelectionDialog dialog, MetricChart chart, Button checkButton) {
        this.dialog = dialog;
        this.chart = chart;
        this.checkButton = checkButton;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.selectedCharts.set(chart.id, checkButton.getSelection());
    }
}
