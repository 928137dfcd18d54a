/*
 * On selection, runs the editor's onFocus first and openSelectedComparison second, so the focus
 * handling is done before the comparison opens.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetListener2 extends SelectionAdapter {
  final ComparisonEditor owner;

  ResetListener2(final ComparisonEditor owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.onFocus();
    owner.openSelectedComparison();
  }
}
