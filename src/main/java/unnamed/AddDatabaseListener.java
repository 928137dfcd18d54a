package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Add Database..." in the connection tree: asks for a name and adds the database to the
 * selected connection.
 */
class AddDatabaseListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  AddDatabaseListener(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    Object data = this.owner.getFirstSelectedData();
    // With nothing or something other than a connection selected, the click does nothing.
    if (data instanceof ConnectionNode) {
      this.owner.presenter.backend.addDatabase((ConnectionNode) data);
    }
  }
}
