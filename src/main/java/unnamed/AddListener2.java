/*
 * Each selection of its widget becomes a call to the dialog's addCompareField; the event itself is
 * unused.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddListener2 extends SelectionAdapter {
  final ComparisonConfigDialog owner;

  AddListener2(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.addCompareField();
  }
}
