package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Add View..." in the connection tree: opens a new view on the selected collection.
 */
class SaveSelectionListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  SaveSelectionListener2(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.addViewSelected();
  }
}
