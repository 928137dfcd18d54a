/*
 * Inserts a new stage at the selected stage's number plus one, then selects it either in the
 * pipeline view or as a tab, depending on which tab was active.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveDownListener2 extends SelectionAdapter
{
    final AggregationComposite context;
    
    MoveDownListener2(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final StageEntry stage = context.getSelectedStage();
        if (stage != null) {
            // Both tab checks are read before insertStage so that they reflect the tab the user
            // was on when acting.
            boolean pipeVisible = context.isPipelineTabSelected();
            boolean single = !pipeVisible && context.isStageTabSelected();
            context.insertStage(stage.stageNum + 1);
            if (pipeVisible) {
                context.selectStage(stage.stageNum + 1);
            }
            else if (single) {
                context.tabFolder.setSelection(stage.stageNum + 1);
            }
        }
    }
}
