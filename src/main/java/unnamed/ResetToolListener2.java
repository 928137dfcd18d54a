package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Drop Index" in the connection tree: drops the selected indexes after asking.
 */
class ResetToolListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ResetToolListener2(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // The presenter reads the selection and does the dropping; this listener passes nothing.
    this.owner.presenter.dropSelectedCollections();
  }
}
