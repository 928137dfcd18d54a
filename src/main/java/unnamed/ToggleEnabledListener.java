/*
 * Enables the CA file field and its toolbar item together when the CA file checkbox is ticked, and
 * disables both when it is cleared.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

class ToggleEnabledListener extends SelectionAdapter {
    final ConnectionDialog owner;

    final ToolItem toolItem;

    ToggleEnabledListener(ConnectionDialog panel, ToolItem toolitem) {
        super();
        this.owner = panel;
        this.toolItem = toolitem;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        boolean enable = this.owner.caFileCheck.getSelection();
        this.owner.caFileField.setEnabled(enable);
        // Both take the same flag, so the field and its tool item always stay in the same enabled
        // state.
        this.toolItem.setEnabled(enable);
    }
}
