package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that asks the owning tree panel to reset its search selection.
 */
class ResetSelectionListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ResetSelectionListener2(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.resetSearch();
  }
}
