/*
 * Writes a check button's current selection state to the store under its key on each selection
 * event, so the stored boolean follows the widget.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ButtonSelectionListener extends SelectionAdapter {
  final String key;
  final Button button;
  final PropertyStore store;

  ButtonSelectionListener(PropertyStore store, String key, Button button) {
    this.store = store;
    this.key = key;
    this.button = button;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    store.setProperty (key, button.getSelection());
  }
}
