/*
 * On selection, calls the owning window's openSchemaExplorer; nothing from the selection event
 * itself is used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProcessSelectionListener extends SelectionAdapter {
  final AppWindow owner;

  ProcessSelectionListener(AppWindow app) {
    this.owner = app;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.openSchemaExplorer();
  }
}
