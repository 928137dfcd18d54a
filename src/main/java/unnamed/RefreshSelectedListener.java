package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Refresh Selected Item" in the connection tree: reloads the selected database or collection.
 */
class RefreshSelectedListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  RefreshSelectedListener(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // The panel reads the current selection and decides whether a database or a collection is
    // reloaded.
    this.owner.refreshSelection();
  }
}
