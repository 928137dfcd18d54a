/*
 * On selection, asks the tree panel's presenter to connect to the current selection; the event's
 * details are unused.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ConnectSelectionListener(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.connectSelection();
  }
}
