/*
 * Hands loss of focus to the owning cell editor's focusLost, which applies the value; focus gain
 * does nothing.
 */
package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class DialogFocusListener implements FocusListener {

  final MacAwareDialogCellEditor owner;

  DialogFocusListener(MacAwareDialogCellEditor owner) {
    this.owner = owner;
  }

  @Override
  public void focusGained(final FocusEvent e) {
    // no-op
  }

  @Override
  public void focusLost(final FocusEvent e) {
    owner.focusLost();
  }
}
