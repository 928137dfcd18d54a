package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Open View With Custom Page Size...": asks for the page size and opens the selected view.
 */
class OpenViewPageSizeListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  OpenViewPageSizeListener(ConnectionTreePanel2 owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.openViewWithPageSize();
  }
}
