/*
 * Same as EnterFocusAdapter but for the limit box: Enter ('\r') or key code 0x1000050 passes
 * limitBox and 0 to CountUtils.parseIntOrReset, then calls onPageChanged with the page size and 0.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SecondEnterFocusAdapter extends KeyAdapter {
    final AbstractQueryPanel panel;

    SecondEnterFocusAdapter(
            AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void keyPressed(KeyEvent keyevent) {
        if ((keyevent.keyCode == '\r')
                || (keyevent.keyCode == 0x1000050)) {
            CountUtils.parseIntOrReset(panel.limitBox, 0);
            panel.onPageChanged(panel.pageSize, 0);
        }
    }
}
