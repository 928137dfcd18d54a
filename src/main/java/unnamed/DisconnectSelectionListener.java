/*
 * On selection, tells the owning connection tree panel to disconnect; the selection event's
 * details are not used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisconnectSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  DisconnectSelectionListener(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.disconnect();
  }
}
