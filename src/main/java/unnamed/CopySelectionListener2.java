package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Server Status" in the connection tree: shows the serverStatus document of the selected
 * server.
 */
class CopySelectionListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  CopySelectionListener2(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.openServerStatus();
  }
}
