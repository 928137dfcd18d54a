/*
 * Menu handler that tells the owning composite to create or update its view, passing true.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableFlagListener extends SelectionAdapter
{
    final StageMenuListener context;
    
    EnableFlagListener(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
    	context.owner.createOrUpdateView(true);
    }
}
