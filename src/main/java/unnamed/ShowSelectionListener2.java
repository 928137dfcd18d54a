/*
 * On selection, asks the connection tree panel to copy connection info through copyConnectionInfo;
 * the event is ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowSelectionListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ShowSelectionListener2(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.copyConnectionInfo();
  }
}
