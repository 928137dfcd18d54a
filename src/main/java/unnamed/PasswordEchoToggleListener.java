/*
 * Toggles whether the passphrase field masks its text, and swaps the toolbar item's icon to match.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

class PasswordEchoToggleListener extends SelectionAdapter {
    final ConnectionDialog owner;

    final ToolItem toolItem;

    PasswordEchoToggleListener(ConnectionDialog panel, ToolItem toolitem) {
        super();
        this.owner = panel;
        this.toolItem = toolitem;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        // An echo char of 0 shows the text in plain form, so this branch restores the dialog's
        // mask character and the eye icon; the other branch turns masking off and shows the
        // blocked-eye icon.
        if (this.owner.passphraseField.getEchoChar() == 0) {
            this.owner.passphraseField.setEchoChar(this.owner.echoChar);
            this.toolItem.setImage(ImageLoader2.getImage(ConnectionDialog.EYE_ICON_PATH));
        } else {
            this.owner.passphraseField.setEchoChar((char)0);
            this.toolItem.setImage(ImageLoader2.getImage(ConnectionDialog.EYE_BLOCKED_ICON_PATH));
        }
    }
}
