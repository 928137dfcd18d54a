/*
 * Tells the owning connection dialog to switch its server panel whenever the bound control is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteListener extends SelectionAdapter {
    final ConnectionDialog owner;

    ExecuteListener(ConnectionDialog panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        this.owner.switchServerPanel();
    }
}
