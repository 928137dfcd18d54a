package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that forwards to the owner's showAdvanced method.
 */
class ShowAdvancedAction extends SelectionAdapter {
    final AggregationComposite owner;
    
    ShowAdvancedAction(final AggregationComposite owner) {
        this.owner = owner;
        super();
    }
    
    public void widgetSelected(final SelectionEvent e) {
        this.owner.showAdvanced();
    }
}
