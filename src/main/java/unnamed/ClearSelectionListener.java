/*
 * Clears the owning window's operations view whenever the widget this listener is registered on is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectionListener extends SelectionAdapter {
  final AppWindow owner;

  ClearSelectionListener(AppWindow app) {
    this.owner = app;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.operationsView.clear();
  }
}
