/*
 * Keeps the three compare-mode buttons exclusive when the all-except-ignored button changes. When
 * that button ends up selected, the panes switch to ignored-fields mode, and the container and
 * panes are simply passed on.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class SecondCheckboxListener extends SelectionAdapter {
  final Composite container;
  final Composite leftPane;
  final Composite rightPane;
  final ComparisonConfigDialog owner;

  SecondCheckboxListener(final ComparisonConfigDialog owner, final Composite container,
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
    // The other two buttons take the opposite state, so selecting this one clears them.
    // Deselecting it switches both on and leaves the panes as they are.
    owner.compareAllFieldsButton.setSelection(!owner.compareAllExceptIgnoredButton.getSelection());
    owner.compareSpecifiedButton.setSelection(!owner.compareAllExceptIgnoredButton.getSelection());

    if (owner.compareAllExceptIgnoredButton.getSelection()) {
      owner.showIgnoredFieldsMode(container, leftPane, rightPane);
    }
  }
}
