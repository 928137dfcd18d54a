/*
 * Button handler that asks the composite to confirm deletion of the currently selected stage, and
 * does nothing when no stage is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DispatchRowAltListener extends SelectionAdapter
{
    final AggregationComposite context;
    
    DispatchRowAltListener(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final StageEntry stage = context.getSelectedStage();
        if (stage != null) {
            context.confirmDeleteStage(stage);
        }
    }
}
