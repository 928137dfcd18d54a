package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Add / Edit Stored Functions" in the connection tree: opens the stored functions of the
 * selected database.
 */
class ExportSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ExportSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.openStoredFunctions(this.owner.getFirstSelectedData());
  }
}
