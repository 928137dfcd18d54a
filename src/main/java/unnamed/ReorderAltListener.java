/*
 * Moves the selected stage down and, if a stage tab was showing, selects the tab at the stage's
 * number after the move.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReorderAltListener extends SelectionAdapter
{
    final AggregationComposite context;
    
    ReorderAltListener(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final StageEntry stage = context.getSelectedStage();
        if (stage != null) {
            // Read before the move so the check reflects the tab shown when the user acted.
            boolean selectItem = context.isStageTabSelected();
            context.moveStageDown(stage);
            if (selectItem) {
                context.tabFolder.setSelection(stage.stageNum);
            }
        }
    }
}
