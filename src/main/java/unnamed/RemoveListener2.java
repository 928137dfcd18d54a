/*
 * Selection handler that removes compare fields through its ComparisonConfigDialog, the same call
 * the Delete and Backspace key handler makes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveListener2 extends SelectionAdapter {
  final ComparisonConfigDialog owner;

  RemoveListener2(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.removeCompareFields();
  }
}
