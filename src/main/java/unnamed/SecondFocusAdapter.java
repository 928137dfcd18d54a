/*
 * Gaining focus refreshes the panel's view; losing focus passes limitBox and 0 to
 * CountUtils.parseIntOrReset, matching what SecondEnterFocusAdapter does on Enter.
 */
package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class SecondFocusAdapter implements FocusListener {
    final AbstractQueryPanel panel;

    SecondFocusAdapter(AbstractQueryPanel abstractquerypanel) {
        panel = abstractquerypanel;
    }

    @Override
    public void focusGained(FocusEvent focusevent) {
        panel.refreshView();
    }

    @Override
    public void focusLost(FocusEvent focusevent) {
        CountUtils.parseIntOrReset(panel.limitBox, 0);
    }
}
