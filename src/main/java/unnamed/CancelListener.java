/*
 * On selection, calls the config dialog's removeCompareFields; the dialog decides which compare
 * fields go, and this adapter only forwards the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener extends SelectionAdapter {
  final ComparisonConfigDialog owner;

  CancelListener(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.removeCompareFields();
  }
}
