/*
 * Check button handler for one stage: passes the button's current selection state to
 * setStageEnabled, so the stage follows the check box each time it is clicked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ToggleButtonListener extends SelectionAdapter {
    final StageEntry item;
    final Button button;
    final AggregationComposite comp;
    
    ToggleButtonListener(AggregationComposite comp2, StageEntry item, Button button) {
        this.comp = comp2;
        this.item = item;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.comp.setStageEnabled(this.item, this.button.getSelection());
    }
}
