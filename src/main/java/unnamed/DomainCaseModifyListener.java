package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Force uppercase domain.
 *
 */
class DomainCaseModifyListener implements ModifyListener {

    private final ConnectionDialog dialog;

    DomainCaseModifyListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        final String o = dialog.kerberosUserField.getText();
        String n = o;
        final int i = n.indexOf('@');
        if (i >= 0) {
            n = n.substring(0, i) + n.substring(i).toUpperCase();
        }
        // Rewriting only when the text changed stops setText from firing this listener again
        // without end. The caret offset is put back after setText.
        if (!n.equals(o)) {
            final int at = dialog.kerberosUserField.getSelection().x;
            dialog.kerberosUserField.setText(n);
            dialog.kerberosUserField.setSelection(at);
        }

    }

}
