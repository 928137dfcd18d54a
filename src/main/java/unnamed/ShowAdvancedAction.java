package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that forwards to the owner's saveAs method.
 */
class ShowAdvancedAction extends SelectionAdapter {
    final AggregationComposite owner;
    
    ShowAdvancedAction(final AggregationComposite owner) {
        super();
        this.owner = owner;
    }
    
    public void widgetSelected(final SelectionEvent e) {
        this.owner.saveAs();
    }
}
