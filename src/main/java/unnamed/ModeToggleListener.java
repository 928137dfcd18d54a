/*
 * Flips the stack layout between two panes when the same-filter button changes, copying filter
 * text across first. When the button is selected, the source filter's text goes into filterText
 * and the first pane shows; otherwise filterText's text goes into the source filter and the second
 * pane shows.
 */
package unnamed;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ModeToggleListener extends SelectionAdapter {
  final StackLayout layout;
  final Composite firstPane;
  final Composite secondPane;
  final Composite container;
  final ComparisonConfigDialog owner;

  ModeToggleListener(final ComparisonConfigDialog owner, final StackLayout layout,
                     final Composite firstPane, final Composite secondPane,
                     final Composite container) {
    this.owner = owner;
    this.layout = layout;
    this.firstPane = firstPane;
    this.secondPane = secondPane;
    this.container = container;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    if (owner.sameFilterButton.getSelection()) {
      owner.filterText.setText(owner.sourceFilterText.getText());
      layout.topControl = firstPane;
    } else {
      owner.sourceFilterText.setText(owner.filterText.getText());
      layout.topControl = secondPane;
    }

    // Changing topControl alone does not redraw the stack; relaying out every descendant brings
    // the chosen pane to the front.
    container.layout(true, true);
  }
}
