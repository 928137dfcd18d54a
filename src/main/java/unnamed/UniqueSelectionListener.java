package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Writes the Unique check box into the index options.
 */
class UniqueSelectionListener extends SelectionAdapter {
  final FilterPanel panel;

  UniqueSelectionListener(FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    panel.indexModel.setUnique(panel.uniqueButton.getSelection());
  }
}
