/*
 * Splits the owner context's active tab by calling splitTab with the value 256, where
 * TraverseNextButtonListener passes 512 instead.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TraversePreviousButtonListener extends SelectionAdapter {
   final MainForm owner;

   TraversePreviousButtonListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.context.splitTab(this.owner.context.getActiveTab(), 256);
   }
}
