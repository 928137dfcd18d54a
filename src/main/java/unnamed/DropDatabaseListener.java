package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Drop Database": drops the selected databases after confirmation.
 */
class DropDatabaseListener extends SelectionAdapter {
  final MainForm owner;

  DropDatabaseListener(MainForm owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The main window reads the selection and handles the confirmation.
    owner.mainWindow.dropSelectedDatabases();
  }
}
