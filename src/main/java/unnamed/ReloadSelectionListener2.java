/*
 * On selection, calls the owning window's openValidatorSelected; nothing from the selection event
 * itself is used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener2 extends SelectionAdapter {
  final AppWindow owner;

  ReloadSelectionListener2(AppWindow app) {
    this.owner = app;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.openValidatorSelected();
  }
}
