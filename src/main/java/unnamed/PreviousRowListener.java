/*
 * Stage menu action that inserts a stage at the menu stage's number and selects the tab one lower;
 * for stage 4 it inserts at 4 and selects tab 3.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviousRowListener extends SelectionAdapter
{
    final StageMenuListener context;
    
    PreviousRowListener(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        context.owner.insertStage(context.stage.stageNum);
        context.owner.tabFolder.setSelection(context.stage.stageNum - 1);
    }
}
