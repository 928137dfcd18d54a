package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Collection Statistics" in the connection tree: shows the stats of the selected collection.
 */
class SortSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  SortSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.openStatsCollection();
  }
}
