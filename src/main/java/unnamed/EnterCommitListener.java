/*
 * For the limit field: on key code 13 or 16777296, re-reads the limit with a cap of 1000 and then
 * applies the skip, so the typed value takes effect.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterCommitListener extends KeyAdapter {
    final GridFsBrowser owner;

    EnterCommitListener(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == 13 || event.keyCode == 16777296) {
            CountUtils.parseIntClampedMax(this.owner.limitText, this.owner.limitValue, 1000);
            this.owner.applySkip();
        }
    }
}
