package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Show Properties" in the connection tree: shows the definition of the selected index.
 */
class ValidateToolListener2 extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ValidateToolListener2(ConnectionTreePanel2 tree) {
    this.owner = tree;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // The event is not used; the presenter works from the current selection.
    this.owner.presenter.openIndexProperties();
  }
}
