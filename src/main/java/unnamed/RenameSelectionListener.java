package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that delegates renaming the current selection to the tree panel's presenter.
 */
class RenameSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  RenameSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.renameSelection();
  }
}
