/*
 * Forwards a widget selection to the connection tree panel, which opens a direct connection; the
 * event's own details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseSelectionListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  CloseSelectionListener2(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.openDirectConnection();
  }
}
