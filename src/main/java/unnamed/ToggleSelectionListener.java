/*
 * On selection, asks the connection tree panel to show properties through showProperties; the
 * event's details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ToggleSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.showProperties();
  }
}
