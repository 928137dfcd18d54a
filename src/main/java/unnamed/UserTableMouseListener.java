/*
 * Confirms the user dialog on a double click in the user table, adding the selected rows and any
 * typed name.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class UserTableMouseListener extends MouseAdapter {

  final UserSelectionDialog dialog;

  UserTableMouseListener(UserSelectionDialog parent) {
    dialog = parent;
  }

  
@Override
  public void mouseDoubleClick(MouseEvent event) {
    dialog.okPressed();
  }

}
