/*
 * Calls the owner's onClose whenever the watched control gains focus; the focus event itself is
 * not used.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

@SuppressWarnings("restriction")
class ViewFocusListener extends FocusAdapter {

  
  final GridFsBrowser owner;

  ViewFocusListener(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent e) {
    owner.onClose();
  }
}
