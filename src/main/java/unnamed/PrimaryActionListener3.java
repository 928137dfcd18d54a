/*
 * Cancels whatever operation the owner is running when the bound control is selected; no other
 * state is touched.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

@SuppressWarnings("restriction")
class PrimaryActionListener3 extends SelectionAdapter {

  
  final GridFsBrowser owner;

  PrimaryActionListener3(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.cancelRunningOperation();
  }
}
