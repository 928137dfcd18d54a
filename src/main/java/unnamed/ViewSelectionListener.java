package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Server Status Charts" in the connection tree: opens the status charts of the selected server.
 */
class ViewSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ViewSelectionListener(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.openServerStatusCharts();
  }
}
