/*
 * Ties the match-fields controls to a toggle button. When the toggle is selected, the match-on-id
 * button is cleared and the match-fields table and both buttons are enabled; clearing the toggle
 * reverses all of this.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class SyncToggleListener extends SelectionAdapter {
  final Button toggle;
  final Button firstButton;
  final Button secondButton;
  final ComparisonConfigDialog owner;

  SyncToggleListener(final ComparisonConfigDialog owner, final Button toggle, final Button firstButton,
                     final Button secondButton) {
    this.owner = owner;
    this.toggle = toggle;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    // The match-on-id button always takes the opposite of the toggle, so exactly one of the two is
    // selected after this runs.
    owner.matchOnIdButton.setSelection(!toggle.getSelection());
    owner.matchFieldsViewer.getTable().setEnabled(toggle.getSelection());
    firstButton.setEnabled(toggle.getSelection());
    secondButton.setEnabled(toggle.getSelection());
  }
}
