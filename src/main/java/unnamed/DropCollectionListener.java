package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Drop Collection": drops the selected collections after confirmation.
 */
class DropCollectionListener extends SelectionAdapter {
  final MainForm owner;

  DropCollectionListener(MainForm owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The selection is read from the navigation tree at click time.
    owner.mainWindow.backend.dropCollections(owner.mainWindow.getNavigationTree().getSelectedCollections());
  }
}
