/*
 * Stage menu action that calls saveAs on the owning composite; the event is ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveAsListener extends SelectionAdapter
{
    final StageMenuListener context;
    
    SaveAsListener(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        context.owner.saveAs();
    }
}
