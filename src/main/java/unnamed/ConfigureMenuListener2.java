/*
 * Handles the context menu's configure item by going through the menu listener that built it to
 * the editor, then opening the editor's selected comparison.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfigureMenuListener2 extends SelectionAdapter {
  final ContextMenuListener2 parent;

  ConfigureMenuListener2(final ContextMenuListener2 parent) {
    this.parent = parent;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(final SelectionEvent evt) {
    parent.owner.openSelectedComparison();
  }
}
