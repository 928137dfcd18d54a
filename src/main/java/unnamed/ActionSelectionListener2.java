/*
 * Forwards each selection of the widget it is attached to into a pipeline run on the
 * AggregationComposite given at construction.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener2 extends SelectionAdapter {

    final AggregationComposite owner;

    ActionSelectionListener2(AggregationComposite owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.owner.executePipeline();
    }

}
