/*
 * Lets Enter or keypad Enter in the user table confirm the dialog, adding the selected users plus
 * any name typed in the field.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class UserTableKeyListener extends KeyAdapter {

  final UserSelectionDialog dialog;

  UserTableKeyListener(UserSelectionDialog parent) {
    dialog = parent;
  }

  
@Override
  public void keyPressed(KeyEvent event) {
    if (event.keyCode == SWT.CR ||
        event.keyCode == SWT.KEYPAD_CR) {
      dialog.okPressed();
    }
  }

}
