/*
 * On a double-click in the panel's function list, opens the first selected name through
 * openFunction.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class EditOnDoubleClickListener extends MouseAdapter {
    final StoredFunctionsPanel panel;

    EditOnDoubleClickListener(StoredFunctionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        super.mouseDoubleClick(e);
        // The enabled check keeps placeholder entries such as "Loading..." from being opened,
        // because the list is disabled while it shows them.
        if (panel.functionList.isEnabled() && panel.functionList.getSelectionCount() > 0) {
            String name = panel.functionList.getSelection()[0];
            panel.openFunction(name);
        }
    }
}
