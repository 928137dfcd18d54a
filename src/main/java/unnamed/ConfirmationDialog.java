package unnamed;

import javax.security.auth.callback.ConfirmationCallback;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user a confirmation requested by the Kerberos login and hands the chosen option back
 * to the callback.
 */
class ConfirmationDialog extends MessageDialog {

  private final ConfirmationCallback callback;

  ConfirmationDialog(KerberosCallbackHandler handler, Shell parent, String title, Image image, String message,
      int kind, String[] options, int defaultIndex, ConfirmationCallback callback) {
    // defaultIndex selects which option button is the default.
    super(parent, title, image, message, kind, options, defaultIndex);
    this.callback = callback;
  }

  @Override
  protected void buttonPressed(int buttonId) {
    // The buttons are the callback's options in order, so the button id is the option index.
    callback.setSelectedIndex(buttonId);
    // The index is recorded before the default handling, which closes the dialog with this id as
    // its return code.
    super.buttonPressed(buttonId);
  }
}
