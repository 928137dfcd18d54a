/*
 * Gaining focus refreshes the panel's view; losing it passes the skip box and 0 to
 * CountUtils.parseIntOrReset, the same step EnterFocusAdapter runs before paging.
 */
package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/*
 * 焦点转移
 */
class FocusAdapter2 implements FocusListener {
    final AbstractQueryPanel panel;

    FocusAdapter2(AbstractQueryPanel abstractquerypanel) {
        panel = abstractquerypanel;
    }

    @Override
    public void focusGained(FocusEvent focusevent) {
        panel.refreshView();
    }

    @Override
    public void focusLost(FocusEvent focusevent) {
        CountUtils.parseIntOrReset(panel.skipBox, 0);
    }
}
