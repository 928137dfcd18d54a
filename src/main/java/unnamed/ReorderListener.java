/*
 * Moves the selected stage up and, if a stage tab was showing, selects the tab at the stage's
 * number after the move.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReorderListener extends SelectionAdapter
{
    final AggregationComposite context;
    
    ReorderListener(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final StageEntry stage = context.getSelectedStage();
        if (stage != null) {
            // Taken before moveStageUp so the result reflects the tab visible when the user acted.
            boolean selectItem = context.isStageTabSelected();
            context.moveStageUp(stage);
            if (selectItem) {
                context.tabFolder.setSelection(stage.stageNum);
            }
        }
    }
}
