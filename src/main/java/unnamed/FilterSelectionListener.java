package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "DB Statistics" in the connection tree: shows the stats of the selected database.
 */
class FilterSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  FilterSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.presenter.openStatsDatabase();
  }
}
