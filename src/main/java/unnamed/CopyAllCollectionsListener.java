package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Copy All Collections/Views/Buckets": copies the selected database to the clipboard.
 */
class CopyAllCollectionsListener extends SelectionAdapter {
  final MainForm owner;

  CopyAllCollectionsListener(MainForm owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Acts on the navigation tree's current selection, not on state held here.
    owner.mainWindow.getNavigationTree().copyDatabase();
  }
}
