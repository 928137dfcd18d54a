/*
 * Stage menu action that moves the menu's stage down through the owner, then selects the tab at
 * that stage's stageNum as read after the move.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshRowAltListener extends SelectionAdapter
{
    final StageMenuListener context;
    
    RefreshRowAltListener(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        context.owner.moveStageDown(context.stage);
        context.owner.tabFolder.setSelection(context.stage.stageNum);
    }
}
