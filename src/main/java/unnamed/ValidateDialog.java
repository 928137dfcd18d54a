/*
 * A JSON document editor dialog whose bar holds Validate (13), a spacer, Clear (3), Cancel (1) and
 * OK (0) in that order. Only Clear has its own listener; it sets return code 3 and closes the
 * dialog.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ValidateDialog extends JsonDocEditorDialog {
    public ValidateDialog(Shell shell, JsonValidator docValidator, int buttonFlags, int treeFlags) {
        super(shell, docValidator, buttonFlags, treeFlags);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, 13, "Validate", false);
        addSpacerRow(parent);
        Button clearButton = createButton(parent, 3, "Clear", false);
        clearButton.addSelectionListener(new ClearButtonListener(this));
        createButton(parent, 1, IDialogConstants.CANCEL_LABEL, false);
        // OK is the default button and uses the okLabel inherited from the base dialog, not a
        // fixed text.
        createButton(parent, 0, this.okLabel, true);
    }

    /** Reachable for ClearButtonListener, which closes the dialog with the Clear code. */
    @Override
    protected void setReturnCode(int code) {
        super.setReturnCode(code);
    }
}
