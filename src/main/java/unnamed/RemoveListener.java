/*
 * On selection, calls the config dialog's removeIgnoredFields; the dialog decides which ignored
 * fields are dropped, and this adapter only forwards the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveListener extends SelectionAdapter {
  final ComparisonConfigDialog owner;

  RemoveListener(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.removeIgnoredFields();
  }
}
