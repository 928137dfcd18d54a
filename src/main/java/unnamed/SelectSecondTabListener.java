/*
 * On selection, switches the dialog's tab folder to index 1, which is the second tab because SWT
 * tab indexes start at zero.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectSecondTabListener extends SelectionAdapter {
  final ComparisonConfigDialog owner;

  SelectSecondTabListener(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.tabFolder.setSelection(1);
  }
}
