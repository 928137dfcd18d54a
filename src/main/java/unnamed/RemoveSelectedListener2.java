/*
 * Stage menu action that runs the owner's stage-output action on the stage the menu was built for,
 * without any selection lookup.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectedListener2 extends SelectionAdapter
{
    final StageMenuListener context;
    
    RemoveSelectedListener2(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
    	context.owner.executeStageOutput(context.stage);
    }
}
