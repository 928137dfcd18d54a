package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Refresh Selected Item" on a collection: reads its indexes again into the tree.
 */
class RefreshSelectedItemListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  RefreshSelectedItemListener(ConnectionTreePanel2 owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The panel finds the selected collection itself; the event carries nothing used here.
    owner.refreshSelectedCollection();
  }
}
