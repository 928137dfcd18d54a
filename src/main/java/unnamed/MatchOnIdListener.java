package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Turning match-on-id on clears the "selected fields" choice and disables the match fields table;
 * turning it off does the reverse.
 */
class MatchOnIdListener extends SelectionAdapter {
  final ComparisonConfigDialog owner;
  final Button selectedFieldsButton;

  MatchOnIdListener(final ComparisonConfigDialog owner, final Button selectedFieldsButton) {
    this.owner = owner;
    this.selectedFieldsButton = selectedFieldsButton;
  }

  @Override
  public void widgetSelected(final SelectionEvent evt) {
    // Reads the check box itself, so the state after the click is used.
    boolean onId = owner.matchOnIdButton.getSelection();
    // SWT sends no selection event for setSelection, so listeners of that button are not notified.
    selectedFieldsButton.setSelection(!onId);
    owner.matchFieldsViewer.getTable().setEnabled(!onId);
  }
}
