/*
 * Stage menu action that inserts a stage at the menu stage's number plus one and selects the tab
 * at that same index; stage 2 inserts at 3 and selects tab 3.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextRowListener extends SelectionAdapter
{
    final StageMenuListener context;
    
    NextRowListener(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        context.owner.insertStage(context.stage.stageNum + 1);
        context.owner.tabFolder.setSelection(context.stage.stageNum + 1);
    }
}
