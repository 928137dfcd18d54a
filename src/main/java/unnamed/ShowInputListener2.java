/*
 * On selection, runs executeStageInput for the menu listener's stage through that listener's own
 * owner.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowInputListener2 extends SelectionAdapter {
    final StageMenuListener owner;

    ShowInputListener2(StageMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The stage is read at click time, not when this listener was built.
        owner.owner.executeStageInput(owner.stage);
    }
}
