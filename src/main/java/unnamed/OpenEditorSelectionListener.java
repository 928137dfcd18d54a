/*
 * On selection, asks the connection tree panel to open a direct connection through
 * openDirectConnection; event details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenEditorSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  OpenEditorSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.openDirectConnection();
  }
}
