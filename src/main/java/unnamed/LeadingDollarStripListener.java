/*
 * Strips every leading dollar sign from the auth database field as the user types, e.g. "$$admin"
 * becomes "admin".
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class LeadingDollarStripListener implements ModifyListener {

    final ConnectionDialog panel;

    LeadingDollarStripListener(ConnectionDialog o) {
        this.panel = o;
    }

    @Override
    public void modifyText(ModifyEvent arg0) {

        String authDb = panel.authDbField.getText();

        boolean changed = false;
        while (authDb.startsWith("$")) {
            authDb = authDb.substring(1);
            changed = true;
        }

        // setText fires this listener again, but the stripped text then has no leading '$', so the
        // second call changes nothing.
        if (changed) {
            panel.authDbField.setText(authDb);
        }
    }
}
