/*
 * On Enter ('\r') or key code 0x1000050, passes the skip box and 0 to CountUtils.parseIntOrReset,
 * then calls onPageChanged with the panel's page size and 0; other keys are ignored.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterFocusAdapter extends KeyAdapter {
    final AbstractQueryPanel panel;

    EnterFocusAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void keyPressed(KeyEvent keyevent) {
        if ((keyevent.keyCode == '\r') || (keyevent.keyCode == 0x1000050)) {
            CountUtils.parseIntOrReset(panel.skipBox, 0);
            panel.onPageChanged(panel.pageSize, 0);
        }
    }
}
