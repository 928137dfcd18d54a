/*
 * Passes the database name picked in the user dialog's combo to loadUsers, so the user table
 * follows the choice.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatabaseComboListener2 extends SelectionAdapter {

  final UserSelectionDialog dialog;

  DatabaseComboListener2(UserSelectionDialog parent) {
    dialog = parent;
  }

  
@Override
  public void widgetSelected(SelectionEvent event) {
    int selectionIndex = dialog.databaseCombo.getSelectionIndex();
    // An index of -1 means nothing is selected, so there is no item for getItem to return.
    if (selectionIndex < 0) {
      return;
    }
    String name = dialog.databaseCombo.getItem(selectionIndex);
    dialog.loadUsers(name);
  }

}
