/*
 * Stage menu action that moves the menu's stage up through the owner, then selects the tab at the
 * stageNum read after the move.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshRowListener extends SelectionAdapter
{
    final StageMenuListener context;
    
    RefreshRowListener(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        context.owner.moveStageUp(context.stage);
        context.owner.tabFolder.setSelection(context.stage.stageNum);
    }
}
