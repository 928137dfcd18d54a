/*
 * Handles the compare-all-fields button by keeping the other two mode buttons opposite to it. When
 * it ends up selected, both field panes are collapsed so the container shows neither list.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ViewModeListener extends SelectionAdapter {
  final Composite leftPane;
  final Composite rightPane;
  final Composite container;
  final ComparisonConfigDialog owner;

  ViewModeListener(final ComparisonConfigDialog owner, final Composite leftPane,
                   final Composite rightPane, final Composite container) {
    this.owner = owner;
    this.leftPane = leftPane;
    this.rightPane = rightPane;
    this.container = container;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    // As in the other mode listeners, selecting this button clears the other two. Deselecting it
    // switches both of them on and leaves the panes untouched.
    owner.compareSpecifiedButton.setSelection(!owner.compareAllFieldsButton.getSelection());
    owner.compareAllExceptIgnoredButton.setSelection(!owner.compareAllFieldsButton.getSelection());

    if (owner.compareAllFieldsButton.getSelection()) {
      // Zero size hints with no grab shrink each pane's grid cell to nothing, and hiding the pane
      // stops it from painting. Relaying out every descendant then gives the freed space to the
      // rest of the container.
      leftPane.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.LEFT, SWT.TOP)
              .setGrab(false, false).setHints(0, 0).create());
      leftPane.setVisible(false);
      rightPane.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.LEFT, SWT.TOP)
              .setGrab(false, false).setHints(0, 0).create());
      rightPane.setVisible(false);

      container.layout(true, true);
    }
  }
}
