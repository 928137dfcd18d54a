/*
 * On selection, starts an import from file through the panel's connection3, passing its client and
 * current database and collection names.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteQuerySelectionListener extends SelectionAdapter {
  final QueryTabsPanel owner;

  ExecuteQuerySelectionListener(QueryTabsPanel panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.connection3.importFromFile(this.owner.getClient(), this.owner.database, this.owner.collection);
  }
}
