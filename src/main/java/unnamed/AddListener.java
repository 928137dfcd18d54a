/*
 * Forwards a widget selection to the owning config dialog's addIgnoredField, so all the logic for
 * adding an ignored field stays in the dialog.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddListener extends SelectionAdapter {
  final ComparisonConfigDialog owner;

  AddListener(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.addIgnoredField();
  }
}
