/*
 * Runs the Refresh View menu item: it reaches through the menu to its query tabs panel and
 * refreshes that panel.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshMenuListener2 extends SelectionAdapter {
  final RefreshableTreeMenu owner;

  RefreshMenuListener2(RefreshableTreeMenu adapter) {
    this.owner = adapter;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.owner.refresh();
  }
}
