package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that delegates pasting into the current selection to the tree panel's
 * presenter.
 */
class PasteSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  PasteSelectionListener(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.pasteSelection();
  }
}
