package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Import Collections...": imports into the selected tree node.
 */
class ImportCollectionsListener extends SelectionAdapter {
  final MainForm owner;

  ImportCollectionsListener(MainForm owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Acts on whatever node the navigation tree has selected when the menu item fires.
    owner.mainWindow.getNavigationTree().importSelected();
  }
}
