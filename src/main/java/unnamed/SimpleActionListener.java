/*
 * Asks the owner to refresh its status whenever the bound control is selected; the event itself is
 * ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

@SuppressWarnings("restriction")
class SimpleActionListener extends SelectionAdapter {
  
  final GridFsBrowser owner;

  SimpleActionListener(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.updateStatus();
  }

}
