package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that delegates opening the current selection to the tree panel's presenter.
 */
class OpenSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  OpenSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.openSelection();
  }
}
