/*
 * On selection, asks the connection tree panel to open aggregation through openAggregation; the
 * event's details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZoomSelectionListener extends SelectionAdapter {
  final ConnectionTreePanel2 owner;

  ZoomSelectionListener(ConnectionTreePanel2 panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.openAggregation();
  }
}
