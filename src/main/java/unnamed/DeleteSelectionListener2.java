package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that delegates deleting the current selection to the tree panel's presenter.
 */
class DeleteSelectionListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  DeleteSelectionListener2(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.deleteSelection();
  }
}
