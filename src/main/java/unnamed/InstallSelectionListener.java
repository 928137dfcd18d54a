/*
 * On selection, calls the owning window's compareAndSyncSelected; the selection event's details
 * are not used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InstallSelectionListener extends SelectionAdapter {
  final AppWindow owner;

  InstallSelectionListener(AppWindow app) {
    this.owner = app;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.compareAndSyncSelected();
  }
}
