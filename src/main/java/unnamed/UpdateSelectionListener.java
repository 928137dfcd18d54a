package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler of "Open Collection With Custom Page Size...": the tree panel's dropCollection
 * asks for the page size and opens the selected collection.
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
