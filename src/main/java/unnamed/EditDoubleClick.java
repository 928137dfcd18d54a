package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Double click in the ignored fields table adds an ignored field.
 */
class EditDoubleClick extends MouseAdapter {
  final ComparisonConfigDialog owner;

  EditDoubleClick(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public void mouseDoubleClick(final MouseEvent evt) {
    // A double click on a selected row adds nothing.
    TableItem[] items = owner.ignoredFieldsTable.getSelection();
    // A double click on the empty area (nothing selected) adds a new row.
    if (items == null || items.length == 0) {
      owner.addIgnoredField();
    }
  }
}
