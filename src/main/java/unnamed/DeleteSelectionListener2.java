package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Manage Users" in the connection tree: opens the users tab of the selected database.
 */
class DeleteSelectionListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  DeleteSelectionListener2(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.openUsersTab();
  }
}
