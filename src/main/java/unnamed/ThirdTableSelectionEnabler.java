/*
 * Enables its button whenever the ignored-fields table has at least one selected row, and disables
 * it when the selection is empty. Selecting one row or three rows, for example, enables it either
 * way.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TableItem;

class ThirdTableSelectionEnabler extends SelectionAdapter {
  final Button button;
  final ComparisonConfigDialog owner;

  ThirdTableSelectionEnabler(final ComparisonConfigDialog owner, final Button button) {
    this.owner = owner;
    this.button = button;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    TableItem[] items = owner.ignoredFieldsTable.getSelection();

    if (ArrayUtils.isEmptyArray(items)) {
      button.setEnabled(false);
    } else if (items.length == 1) {
      button.setEnabled(true);
    } else {
      button.setEnabled(true);
    }
  }
}
