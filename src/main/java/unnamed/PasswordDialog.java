/*
 * An input dialog whose text box masks what is typed. Pressing OK copies the entry into a char
 * array, and any other button stores an empty array. Callers read the array with getPassword and
 * overwrite it with clearPassword.
 */
package unnamed;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class PasswordDialog extends InputDialog {

    private char[] password;

    public PasswordDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue,
                          IInputValidator validator) {
        super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
    }

    @Override protected int getInputTextStyle() {
        return super.getInputTextStyle() | SWT.PASSWORD;
    }

    @Override protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            // Copied before super.buttonPressed closes the dialog and disposes the text widget.
            password = getText().getTextChars();
        } else {
            password = new char[0];
        }
        super.buttonPressed(buttonId);
    }

    public char[] getPassword() {
        return password;
    }

    public void clearPassword() {
        // Overwrites the array in place with spaces, and is skipped while no button has been
        // pressed yet.
        if (null != password)
            Arrays.fill(password, ' ');
    }


}
