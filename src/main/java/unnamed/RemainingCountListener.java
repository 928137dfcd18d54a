/*
 * Moves the skip value back by one limit and reloads. After the owner's onClose runs, it reads the
 * skip and limit fields, writes skip minus limit into the skip text and calls applySkip.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

@SuppressWarnings("restriction")
class RemainingCountListener extends SelectionAdapter {

  
  final GridFsBrowser owner;

  RemainingCountListener(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    
    owner.onClose();

    int skipValue = CountUtils.parseIntOrReset(owner.skipText, owner.skipValue);
    int limitValue = CountUtils.parseIntOrReset(owner.limitText, owner.limitValue);
    int remainingCount = skipValue - limitValue; 
    // Clamped at zero: skip 50 with limit 20 gives 30, while skip 10 with limit 20 gives -10 and
    // becomes 0.
    if (remainingCount < 0) {
      remainingCount = 0;
    }
    owner.skipText.setText(String.valueOf(remainingCount));
    owner.applySkip();
  }
}
