/*
 * Eye button action that toggles whether the LDAP password field shows its text, switching the
 * button icon to match.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

class PasswordVisibilityListener2 extends SelectionAdapter {

    final ToolItem toolItem;
    final ConnectionDialog panel;

    PasswordVisibilityListener2(ConnectionDialog o, ToolItem toolItem) {
        this.panel = o;
        this.toolItem = toolItem;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // An echo char of '\0' means the text is shown in clear; hiding it again restores the
        // dialog's stored echoChar.
        if (panel.ldapPasswordField.getEchoChar() == '\0') {
            panel.ldapPasswordField.setEchoChar(panel.echoChar);
            toolItem.setImage(ImageLoader2.getImage(ConnectionDialog.EYE_ICON_PATH));
        } else {
            panel.ldapPasswordField.setEchoChar('\0');
            toolItem.setImage(ImageLoader2.getImage(ConnectionDialog.EYE_BLOCKED_ICON_PATH));
        }

    }
}
