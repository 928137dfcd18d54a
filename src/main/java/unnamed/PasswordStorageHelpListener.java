/*
 * Help button action that opens a popup near the given toolbar, explaining that passwords are
 * stored encrypted and that a blank field makes the user enter one when connecting.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

class PasswordStorageHelpListener extends SelectionAdapter {

    final ToolBar toolBar;
    final ConnectionDialog panel;

    PasswordStorageHelpListener(ConnectionDialog o, ToolBar toolBar) {
        this.panel = o;
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {

        final Shell shell = PopupHelper.openPopupNear(panel.getShell(),
                "Passwords are encrypted for storage.\n\nIf you preferred we didn't store the password, leave this field blank.\nYou will then be prompted for a password when you attempt to connect to the server.",
                200, 200, toolBar);
        // The returned popup is made visible and given focus here, so keyboard input goes to it.
        shell.setVisible(true);
        shell.setFocus();
    }
}
