/*
 * Handles a selection by fetching the active tab from the owner's context and calling canClose on
 * it; nothing happens when no tab is active.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectionListener2 extends SelectionAdapter {
   final MainForm owner;

   ClearSelectionListener2(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      CustomTabItem customTabItem = this.owner.context.getActiveTab();
      if(customTabItem != null) {
         customTabItem.canClose();
      }

   }
}
