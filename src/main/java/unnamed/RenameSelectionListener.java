package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Manage Roles" in the connection tree: opens the roles tab of the selected database.
 */
class RenameSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  RenameSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.openRolesTab();
  }
}
