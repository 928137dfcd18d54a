/*
 * For the limit field: losing focus re-reads the value with a cap of 1000 but does not apply it.
 * Gaining focus calls the browser's onClose.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostCommitListener extends FocusAdapter {
    final GridFsBrowser owner;

    FocusLostCommitListener(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent event) {
        CountUtils.parseIntClampedMax(this.owner.limitText, this.owner.limitValue, 1000);
    }

    @Override
    public void focusGained(FocusEvent event) {
        this.owner.onClose();
    }
}
