/*
 * Stage menu action that adds a stage through the owner and selects the tab at the index addStage
 * returns.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SyncSelectionListener extends SelectionAdapter
{
    final StageMenuListener context;
    
    SyncSelectionListener(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final int stageNum = context.owner.addStage();
        context.owner.tabFolder.setSelection(stageNum);
    }
}
