/*
 * Selection handler that opens the AggregationComposite's script whenever its widget is selected,
 * ignoring the event details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowAction extends SelectionAdapter {
    final AggregationComposite owner;
    
    ShowAction(final AggregationComposite owner) {
        super();
        this.owner = owner;
    }
    
    public void widgetSelected(final SelectionEvent e) {
        this.owner.openScript();
    }
}
