package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that delegates copying the current selection to the tree panel's presenter.
 */
class CopySelectionListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  CopySelectionListener2(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.copySelection();
  }
}
