package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that delegates saving the current selection to the tree panel's presenter.
 */
class SaveSelectionListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  SaveSelectionListener2(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.saveSelection();
  }
}
