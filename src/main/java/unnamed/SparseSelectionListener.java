package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Writes the Sparse check box into the index options.
 */
class SparseSelectionListener extends SelectionAdapter {
  final FilterPanel panel;

  SparseSelectionListener(FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    panel.indexModel.setSparse(panel.sparseButton.getSelection());
  }
}
