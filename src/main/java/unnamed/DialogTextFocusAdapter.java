/*
 * Passes the text's focus loss to the dialog cell editor, whose deferred check decides whether the
 * edit ends.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class DialogTextFocusAdapter extends FocusAdapter {

  final DialogTextCellEditor owner;

  DialogTextFocusAdapter(DialogTextCellEditor owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void focusLost(FocusEvent e) {
    owner.focusLost();
  }
}
