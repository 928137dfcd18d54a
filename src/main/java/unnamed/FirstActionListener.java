/*
 * On selection, makes the comparison editor run loadComparison; the editor does all the loading,
 * and this adapter only connects the widget to it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstActionListener extends SelectionAdapter {
  final ComparisonEditor owner;

  FirstActionListener(final ComparisonEditor owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.loadComparison();
  }
}
