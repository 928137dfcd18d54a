/*
 * Shows a help popup next to the given toolbar. It explains when the Kerberos password is needed,
 * that a stored password is kept encrypted, and that a blank field leads to prompting on demand.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Listener for the (?) icon next to the Kerberos password field.
 *
 */
class KerberosHelpListener extends SelectionAdapter {

    private final ToolBar toolBar;
    private final ConnectionDialog dialog;

    KerberosHelpListener(ConnectionDialog dialog, ToolBar toolBar) {
        this.dialog = dialog;
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        final String text = "In most cases, you won't have to provide the password when using Kerberos authentication." + "\n"
                + "However, in some cases, Acme Explorer might have to request a Kerberos ticket in your name from the KDC." + "\n\n"
                + "Passwords are encrypted for storage." + "\n\n"
                + "If you preferred we didn't store the password, leave this field blank."+ "\n"
                + "You will then be prompted for a password on demand.";
        // The shell returned by openPopupNear is shown and given focus here, so keyboard input
        // reaches the popup at once.
        Shell popup = PopupHelper.openPopupNear(dialog.getShell(), text, 200, 200, toolBar);
        popup.setVisible(true);
        popup.setFocus();
    }
}
