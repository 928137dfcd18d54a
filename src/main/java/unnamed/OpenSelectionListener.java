package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Add GridFS Bucket..." in the connection tree: asks for a name and creates the bucket.
 */
class OpenSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  OpenSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.createIndexSelected();
  }
}
