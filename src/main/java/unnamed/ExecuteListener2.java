/*
 * On selection, calls the config dialog's removeMatchFields; the dialog decides which match fields
 * are removed, and this adapter only forwards the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteListener2 extends SelectionAdapter {
  final ComparisonConfigDialog owner;

  ExecuteListener2(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.removeMatchFields();
  }
}
