package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Modify Index..." in the connection tree: opens the selected index in the index editor.
 */
class ExecuteToolListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ExecuteToolListener2(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // The event is not used; the presenter acts on the tree's current selection.
    this.owner.presenter.openIndexEditor();
  }
}
