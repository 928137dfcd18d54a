package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Collection Statistics" on a database: opens the stats of all its collections.
 */
class AllCollectionStatsListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  AllCollectionStatsListener(ConnectionTreePanel2 owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The presenter works out the selected database.
    owner.presenter.openAllStats();
  }
}
