/*
 * Selects the tab whose index equals the selected stage's stageNum, doing nothing when no stage is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectRowListener extends SelectionAdapter
{
    final AggregationComposite context;
    
    SelectRowListener(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final StageEntry stage = context.getSelectedStage();
        if (stage != null) {
            context.tabFolder.setSelection(stage.stageNum);
        }
    }
}
