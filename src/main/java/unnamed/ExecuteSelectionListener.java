/*
 * On selection, asks the connection tree panel to open the collection through openCollection;
 * event details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ExecuteSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.openCollection();
  }
}
