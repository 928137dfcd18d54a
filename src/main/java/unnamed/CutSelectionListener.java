package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Server Build Info" in the connection tree: shows the build info of the selected server.
 */
class CutSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  CutSelectionListener(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.openServerInfo();
  }
}
