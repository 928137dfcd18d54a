/*
 * Help button action for the second password field that opens the same encrypted-storage
 * explanation popup near its toolbar, then shows and focuses it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

class SecondaryPasswordStorageHelpListener extends SelectionAdapter {

    final ToolBar toolBar;
    final ConnectionDialog panel;

    /**
     * toolBar is the anchor the popup is placed next to.
     */
    SecondaryPasswordStorageHelpListener(ConnectionDialog o, ToolBar toolBar) {
        this.panel = o;
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {

        final Shell shell = PopupHelper.openPopupNear(panel.getShell(),
                "Passwords are encrypted for storage.\n\nIf you preferred we didn't store the password, leave this field blank.\nYou will then be prompted for a password when you attempt to connect to the server.",
                200, 200, toolBar);
        shell.setVisible(true);
        shell.setFocus();
    }
}
