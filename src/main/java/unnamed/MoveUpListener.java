/*
 * Inserts a new stage at the selected stage's own number, then selects it in whichever view was
 * active before the insert.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveUpListener extends SelectionAdapter
{
    final AggregationComposite context;
    
    MoveUpListener(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final StageEntry stage = context.getSelectedStage();
        if (stage != null) {
            boolean pipeVisible = context.isPipelineTabSelected();
            boolean single = !pipeVisible && context.isStageTabSelected();
            context.insertStage(stage.stageNum);
            if (pipeVisible) {
                context.selectStage(stage.stageNum);
            }
            else if (single) {
                // For a selected stage 3 the tab index here is 2, one less than the number passed
                // to insertStage, while the pipeline view receives 3.
                context.tabFolder.setSelection(stage.stageNum - 1);
            }
        }
    }
}
