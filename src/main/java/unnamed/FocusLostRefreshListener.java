/*
 * For the skip field: losing focus re-reads the value through CountUtils but does not apply it.
 * Gaining focus calls the browser's onClose.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostRefreshListener extends FocusAdapter {
    final GridFsBrowser owner;

    FocusLostRefreshListener(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent event) {
        CountUtils.parseIntOrReset(this.owner.skipText, this.owner.skipValue);
    }

    @Override
    public void focusGained(FocusEvent event) {
        this.owner.onClose();
    }
}
