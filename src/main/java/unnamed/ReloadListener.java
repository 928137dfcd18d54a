/*
 * Selection handler that calls the composite's createOrUpdateView with true; the event is ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadListener extends SelectionAdapter {
    final AggregationComposite comp;
    
    ReloadListener(AggregationComposite comp2) {
        this.comp = comp2;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.comp.createOrUpdateView(true);
    }
}
