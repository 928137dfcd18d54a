/*
 * On a double-click, adds a compare field through the config dialog, but only while no row of the
 * compare-fields table is selected; with rows selected, the double-click does nothing.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;

class DoubleClickListener extends MouseAdapter {
  final ComparisonConfigDialog owner;

  DoubleClickListener(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void mouseDoubleClick(final MouseEvent evt) {
    TableItem[] items = owner.compareFieldsTable.getSelection();

    if (ArrayUtils.isEmptyArray(items)) {
      owner.addCompareField();
    }
  }
}
