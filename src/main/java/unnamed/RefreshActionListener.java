/*
 * On selection, calls the connection tree panel's updateSelectionState; the event passed in is not
 * inspected at all.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshActionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  RefreshActionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.updateSelectionState();
  }
}
