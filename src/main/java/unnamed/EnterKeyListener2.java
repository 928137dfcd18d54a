/*
 * For the skip field: on key code 13 or 16777296, re-reads the skip value through CountUtils,
 * ignores the returned number and then applies the skip.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener2 extends KeyAdapter {
    final GridFsBrowser owner;

    EnterKeyListener2(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == 13 || event.keyCode == 16777296) {
            CountUtils.parseIntOrReset(this.owner.skipText, this.owner.skipValue);
            this.owner.applySkip();
        }
    }
}
