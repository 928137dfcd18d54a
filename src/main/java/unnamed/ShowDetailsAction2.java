package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that forwards to the owner's showDetails method.
 */
class ShowDetailsAction2 extends SelectionAdapter {
    final AggregationComposite owner;
    
    ShowDetailsAction2(final AggregationComposite owner) {
        this.owner = owner;
        super();
    }
    
    public void widgetSelected(final SelectionEvent e) {
        this.owner.showDetails();
    }
}
