package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that forwards to the owner's openScript; the event itself is ignored.
 */
class OpenScriptListener3 extends SelectionAdapter
{
    final StageMenuListener context;
    
    OpenScriptListener3(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        context.owner.openScript();
    }
}
