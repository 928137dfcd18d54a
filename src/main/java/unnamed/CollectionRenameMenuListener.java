package unnamed;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Rename Collection...": renames the one selected collection.
 */
class CollectionRenameMenuListener extends SelectionAdapter {
  final MainForm owner;

  CollectionRenameMenuListener(MainForm owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    List collections = owner.mainWindow.getNavigationTree().getSelectedCollections();
    // Renaming takes exactly one collection.
    if (collections.size() == 1) {
      // With none or several collections selected nothing happens. The single element is cast to
      // CollectionNode.
      owner.mainWindow.backend.renameCollection((CollectionNode) collections.get(0));
    }
  }
}
