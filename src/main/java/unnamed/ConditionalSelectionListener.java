/*
 * Runs the query tabs panel's explain query on selection, but only while its explain tab is the
 * selected one; otherwise nothing happens.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConditionalSelectionListener extends SelectionAdapter {
  final QueryTabsPanel owner;

  ConditionalSelectionListener(QueryTabsPanel panel) {
    this.owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    super.widgetSelected(event);
    if (owner.isExplainTabSelected()) {
      this.owner.runExplainQuery();
    }
  }
}
