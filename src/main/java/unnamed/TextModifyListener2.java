/*
 * Copies the text field's whole contents into the store under its key on every modification, so
 * each keystroke makes one setProperty call.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class TextModifyListener2 implements ModifyListener {
  final String key;
  final Text text;
  final PropertyStore store;

  TextModifyListener2(PropertyStore store, String key, Text text) {
    this.store = store;
    this.key = key;
    this.text = text;
  }

  @Override
  public void modifyText(ModifyEvent e) {
    store.setProperty (key, text.getText());
  }
}
