/*
 * Toggles the stage this listener was created for; a listener built with a null stage does nothing
 * when selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleStageListener extends SelectionAdapter {
    final StageEntry item;
    final AggregationComposite comp;
    
    ToggleStageListener(AggregationComposite comp2, StageEntry item) {
        this.comp = comp2;
        this.item = item;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (this.item != null) {
            this.comp.toggleStage(this.item);
        }
    }
}
