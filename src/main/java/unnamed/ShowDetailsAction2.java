package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that forwards to the owner's save method.
 */
class ShowDetailsAction2 extends SelectionAdapter {
    final AggregationComposite owner;
    
    ShowDetailsAction2(final AggregationComposite owner) {
        super();
        this.owner = owner;
    }
    
    public void widgetSelected(final SelectionEvent e) {
        this.owner.save();
    }
}
