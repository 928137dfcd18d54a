/*
 * Toggles whether the Kerberos password field masks its input. An echo character of '\0' means
 * plain text, so the handler switches between that and the dialog's stored echoChar.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Listener for the password toggle in the Kerberos password field.
 *
 */
class PasswordVisibilityListener extends SelectionAdapter {

    private final ConnectionDialog dialog;
    private final ToolItem toolItem;

    PasswordVisibilityListener(ConnectionDialog dialog, ToolItem toolItem) {
        this.dialog = dialog;
        this.toolItem = toolItem;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // When the field returns to masked, the open-eye icon is shown. When it is revealed, the
        // blocked-eye icon is shown.
        if (dialog.kerberosPasswordField.getEchoChar() == '\0') {
            dialog.kerberosPasswordField.setEchoChar(dialog.echoChar);
            toolItem.setImage(ImageLoader2.getImage(ConnectionDialog.EYE_ICON_PATH));
        }
        else {
            dialog.kerberosPasswordField.setEchoChar('\0');
            toolItem.setImage(ImageLoader2.getImage(ConnectionDialog.EYE_BLOCKED_ICON_PATH));
        }
    }
}
