/*
 * Resumes tree updates, the counterpart of ItemDeleteListener's pause, on the active query tab or
 * else the current operations tab; the query tab wins, and neither found means no action.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemRenameListener extends SelectionAdapter {
   final MainForm owner;

   ItemRenameListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      QueryTabsPanel collectionsPanel = this.owner.mainWindow.findQueryTab(this.owner.context);
      CurrentOperationsView operationsView = this.owner.mainWindow.findCurrentOpsTab(this.owner.context);
      if(collectionsPanel != null) {
         collectionsPanel.resumeTreeUpdates();
      } else if(operationsView != null) {
         operationsView.resumeTreeUpdates();
      }

   }
}
