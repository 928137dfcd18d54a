/*
 * Selection handler that moves focus to the composite's result folder; the event details are
 * ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FocusResultFolderListener extends SelectionAdapter
{
    final AggregationComposite context;
    
    FocusResultFolderListener(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        context.focusResultFolder();
    }
}
