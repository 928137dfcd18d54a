/*
 * Resets paging to the first result. After the owner's onClose runs, the skip text is set to "0"
 * and applySkip reloads from there.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

@SuppressWarnings("restriction")
class ResetSelectionListener3 extends SelectionAdapter {

  
  final GridFsBrowser owner;

  ResetSelectionListener3(GridFsBrowser owner) {
    this.owner = owner;
  }

  public void widgetSelected(SelectionEvent e) {
    
    owner.onClose();
    
    owner.skipText.setText("0");
    owner.applySkip();
  }
}
