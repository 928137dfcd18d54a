package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that exports the owning panel's documents whenever it fires.
 */
class TreeRefreshSelectionListener extends SelectionAdapter {
  final QueryTabsPanel owner;

  TreeRefreshSelectionListener(QueryTabsPanel panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.exportDocuments();
  }
}
