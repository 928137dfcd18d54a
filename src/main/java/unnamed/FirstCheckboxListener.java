/*
 * Keeps the dialog's three compare-mode buttons exclusive when the specified-fields button
 * changes. When that button ends up selected, the panes switch to specific-fields mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class FirstCheckboxListener extends SelectionAdapter {
  final Composite container;
  final Composite leftPane;
  final Composite rightPane;
  final ComparisonConfigDialog owner;

  FirstCheckboxListener(final ComparisonConfigDialog owner, final Composite container,
                        final Composite leftPane, final Composite rightPane) {
    this.owner = owner;
    this.container = container;
    this.leftPane = leftPane;
    this.rightPane = rightPane;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    // Both other buttons take the opposite state, so selecting this one clears them. Deselecting
    // it switches both of them on and leaves the panes unchanged.
    owner.compareAllFieldsButton.setSelection(!owner.compareSpecifiedButton.getSelection());
    owner.compareAllExceptIgnoredButton.setSelection(!owner.compareSpecifiedButton.getSelection());

    if (owner.compareSpecifiedButton.getSelection()) {
      owner.showSpecificFieldsMode(container, leftPane, rightPane);
    }
  }
}
