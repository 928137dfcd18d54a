/*
 * Stores the combo's zero-based selected index, not the item text, under its key on every
 * selection event; getSelectionIndex gives -1 when nothing is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class ComboSelectionListener extends SelectionAdapter {
  final String key;
  final Combo combo;
  final PropertyStore store;

  ComboSelectionListener(PropertyStore store, String key, Combo combo) {
    this.store = store;
    this.key = key;
    this.combo = combo;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    store.setProperty (key, combo.getSelectionIndex());
  }
}
