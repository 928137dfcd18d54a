/*
 * Focus handler for an AggregationComposite control: gaining focus asks the host to update the
 * composite's shell, and losing focus is ignored.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusGainedListener2 extends FocusAdapter {
    final AggregationComposite owner;
    
    FocusGainedListener2(final AggregationComposite owner) {
        super();
        this.owner = owner;
    }
    
    public void focusGained(final FocusEvent e) {
        this.owner.host.updateShell(this.owner.getShell());
    }
}
