/*
 * On selection, makes the comparison editor run saveComparison; the editor does the saving, and
 * this adapter only connects the widget to it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondActionListener extends SelectionAdapter {
  final ComparisonEditor owner;

  SecondActionListener(final ComparisonEditor owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.saveComparison();
  }
}
