package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that drops the collection through the owning tree panel whenever it fires.
 */
class UpdateSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  UpdateSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.dropCollection();
  }
}
