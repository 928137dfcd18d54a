/*
 * Turns the dialog's SSL controls on or off to match the useSslCheck checkbox whenever it is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleOptionListener2 extends SelectionAdapter {
    final ConnectionDialog owner;

    ToggleOptionListener2(ConnectionDialog panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        ConnectionDialog.setSslEnabled(this.owner, this.owner.useSslCheck.getSelection());
    }
}
