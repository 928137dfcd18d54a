package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

class TogglePasswordListener extends SelectionAdapter
{
    final ToolItem toggleItem;
    final UserEditDialog dialog;

    TogglePasswordListener(UserEditDialog dialog, ToolItem toggleItem) {
        this.dialog = dialog;
        this.toggleItem = toggleItem;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (this.dialog.passwordText.getEchoChar() == '\u0000') {
            this.dialog.passwordText.setEchoChar(this.dialog.echoChar);
            this.toggleItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/16x16/eye.png"));
        } else {
            this.dialog.passwordText.setEchoChar('\u0000');
            this.toggleItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connman/16x16/eye-blocked_tn.png"));
        }
    }
}
