/*
 * Reloads the file list with the current skip setting, calling the owner's onClose first and
 * applySkip second, the same order the other reload listeners use.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

@SuppressWarnings("restriction")
class RefreshListener3 extends SelectionAdapter {

  
  final GridFsBrowser owner;

  RefreshListener3(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    
    owner.onClose();
    owner.applySkip();
  }
}
