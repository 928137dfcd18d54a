/*
 * On selection, delegates to the config dialog's addCompareField; DoubleClickListener calls the
 * same method, so both paths add a field the same way.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmListener extends SelectionAdapter {
  final ComparisonConfigDialog owner;

  ConfirmListener(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.addCompareField();
  }
}
