package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Add Collection...": creates a collection in the selected database.
 */
class AddCollectionMenuListener extends SelectionAdapter {
  final MainForm owner;

  AddCollectionMenuListener(MainForm owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The main window works out the selected database.
    owner.mainWindow.createCollectionSelected();
  }
}
