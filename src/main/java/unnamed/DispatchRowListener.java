/*
 * Menu handler that asks the owning composite to confirm deletion of the stage held by the stage
 * menu listener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DispatchRowListener extends SelectionAdapter
{
    final StageMenuListener context;
    
    DispatchRowListener(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
    	context.owner.confirmDeleteStage(context.stage);
    }
}
