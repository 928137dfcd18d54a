/*
 * Adds a stage and selects it: in the pipeline view when the pipeline tab was active, otherwise as
 * the tab whose index addStage returns.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowRowListener extends SelectionAdapter
{
    final AggregationComposite context;
    
    ShowRowListener(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Read before addStage so the new stage is shown in the view the user was on.
        boolean pipeVisible = context.isPipelineTabSelected();
        final int stageNum = context.addStage();
        if (pipeVisible) {
            context.selectStage(stageNum);
        }
        else {
            context.tabFolder.setSelection(stageNum);
        }
    }
}
