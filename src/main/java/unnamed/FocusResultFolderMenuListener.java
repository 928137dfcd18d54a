/*
 * Stage menu handler that reaches the composite through the menu listener's owner and focuses its
 * result folder.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FocusResultFolderMenuListener extends SelectionAdapter
{
    final StageMenuListener context;
    
    FocusResultFolderMenuListener(StageMenuListener context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
    	context.owner.focusResultFolder();
    }
}
