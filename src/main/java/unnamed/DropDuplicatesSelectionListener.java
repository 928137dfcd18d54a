package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Writes the Drop Duplicates check box into the index options (servers before 3.0 only).
 */
class DropDuplicatesSelectionListener extends SelectionAdapter {
  final FilterPanel panel;

  DropDuplicatesSelectionListener(FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Copies the check state on each change, so the model always matches the box.
    panel.indexModel.setDropDups(panel.dropDuplicatesButton.getSelection());
  }
}
