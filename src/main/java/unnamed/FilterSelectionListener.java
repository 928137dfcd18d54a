package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that delegates filtering the current selection to the tree panel's presenter.
 */
class FilterSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  FilterSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.filterSelection();
  }
}
