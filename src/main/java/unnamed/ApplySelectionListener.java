package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that delegates applying the current selection to the tree panel's presenter.
 */
class ApplySelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ApplySelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.applySelection();
  }
}
