package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Clear Collection": clears the selected collections after confirmation.
 */
class ClearCollectionListener extends SelectionAdapter {
  final MainForm owner;

  ClearCollectionListener(MainForm owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The selection is read when the item fires, so it may be empty or hold several collections.
    owner.mainWindow.backend.clearCollections(owner.mainWindow.getNavigationTree().getSelectedCollections());
  }
}
