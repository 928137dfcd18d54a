/*
 * Reacts to each edit of the name field by marking the editor dirty and showing the validator's
 * message as the field's tooltip, or clearing the tooltip once the trimmed name is valid.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameValidationListener implements ModifyListener {

    FunctionNameValidator v;
    final StoredFunctionsPanel owner;
    final JsFunctionEditor m;

    NameValidationListener(JsFunctionEditor m, StoredFunctionsPanel owner) {
        this.m = m;
        this.owner = owner;
        v = new FunctionNameValidator();
    }

    @Override
    public void modifyText(ModifyEvent e) {
        m.setDirty(true);
        String errorMsg = v.isValid(m.getFunctionName());
        if (errorMsg != null) {
            m.nameText.setToolTipText(errorMsg);
        } else {
            m.nameText.setToolTipText("");
        }
    }
}
