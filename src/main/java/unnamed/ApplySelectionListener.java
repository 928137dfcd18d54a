package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Compare To..." in the connection tree: opens compare and sync for the selected collection.
 */
class ApplySelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ApplySelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.compareAndSyncSelected();
  }
}
