/*
 * On selection, hands the editor's current comparison to the editor's context as its listener,
 * replacing whatever listener the context held before.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyListener extends SelectionAdapter {
  final ComparisonEditor owner;

  ApplyListener(final ComparisonEditor owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    this.owner.context.setListener(owner.comparison);
  }
}
