/*
 * Runs the composite's stage-output action on the selected stage, skipping the call when
 * getSelectedStage returns null; the event is not read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveRowListener extends SelectionAdapter {
    final AggregationComposite comp;
    
    RemoveRowListener(AggregationComposite comp2) {
        this.comp = comp2;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        final StageEntry selectedStageEntry = this.comp.getSelectedStage();
        if (selectedStageEntry != null) {
            this.comp.executeStageOutput(selectedStageEntry);
        }
    }
}
