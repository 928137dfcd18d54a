package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Add Collection..." in the connection tree: asks for the collection settings and creates it.
 */
class PasteSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  PasteSelectionListener(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.createCollectionSelected();
  }
}
