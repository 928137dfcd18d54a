/*
 * Handles the context menu's remove item by going through its parent menu listener to the editor,
 * which removes the comparisons currently selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveMenuListener2 extends SelectionAdapter {
  final ContextMenuListener2 parent;

  RemoveMenuListener2(final ContextMenuListener2 parent) {
    this.parent = parent;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    parent.owner.removeSelectedComparisons();
  }
}
