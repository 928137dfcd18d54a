/*
 * Reacts to the explain button being toggled on the aggregation view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionChangeListener extends SelectionAdapter {
    final AggregationComposite aggregation;

    SelectionChangeListener(AggregationComposite aggregation) {
        this.aggregation = aggregation;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The flag is copied from the button before updatePreview runs, after the aggregation is
        // marked modified.
        aggregation.explainEnabled = aggregation.explainButton.getSelection();
        aggregation.setModified(true);
        aggregation.updatePreview();
    }
}
