/*
 * Passes the current state of the override-defaults checkbox to the connection dialog's
 * setOptionChecked whenever that checkbox is selected or cleared.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionToggleListener extends SelectionAdapter {

    final ConnectionDialog panel;

    OptionToggleListener(ConnectionDialog o) {
        this.panel = o;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        panel.setOptionChecked(panel.overrideDefaultsCheck.getSelection());
    }
}
