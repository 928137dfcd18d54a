/*
 * Lets Enter or keypad Enter in the new-user name field confirm the dialog, which adds the typed
 * name and any selected table users.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class UserNameKeyListener extends KeyAdapter {

  final UserSelectionDialog dialog;

  UserNameKeyListener(UserSelectionDialog parent) {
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
