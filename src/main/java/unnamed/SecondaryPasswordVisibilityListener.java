/*
 * Eye button action that toggles the basic password field between masked and clear text, with the
 * same logic as the LDAP variant.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

class SecondaryPasswordVisibilityListener extends SelectionAdapter {

    final ToolItem toolItem;
    final ConnectionDialog panel;

    SecondaryPasswordVisibilityListener(ConnectionDialog o, ToolItem toolItem) {
        this.panel = o;
        this.toolItem = toolItem;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        // An echo char of '\0' shows the text; masking puts back the dialog's echoChar, and the
        // icon switches with it.
        if (panel.basicPasswordField.getEchoChar() == '\0') {
            panel.basicPasswordField.setEchoChar(panel.echoChar);
            toolItem.setImage(ImageLoader2.getImage(ConnectionDialog.EYE_ICON_PATH));
        } else {
            panel.basicPasswordField.setEchoChar('\0');
            toolItem.setImage(ImageLoader2.getImage(ConnectionDialog.EYE_BLOCKED_ICON_PATH));
        }

    }
}
