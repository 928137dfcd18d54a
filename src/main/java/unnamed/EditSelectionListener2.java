/*
 * On selection, calls the connection tree panel's openSql; the event's details are not used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectionListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  EditSelectionListener2(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.openSql();
  }
}
