/*
 * Splits the owner context's active tab by calling splitTab with the value 512;
 * TraversePreviousButtonListener makes the same call with 256.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TraverseNextButtonListener extends SelectionAdapter {
   final MainForm owner;

   TraverseNextButtonListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.context.splitTab(this.owner.context.getActiveTab(), 512);
   }
}
