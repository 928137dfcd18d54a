/*
 * On selection, calls the owning window's showOperations; nothing from the selection event itself
 * is used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener3 extends SelectionAdapter {
  final AppWindow owner;

  RefreshSelectionListener3(AppWindow app) {
    this.owner = app;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.showOperations();
  }
}
