/*
 * Collapses all nodes on the active query tab or, when there is none, on the active current
 * operations tab; the query tab wins when both lookups succeed, and nothing happens when neither
 * is found.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemDetailsListener extends SelectionAdapter {
   final MainForm owner;

   ItemDetailsListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      QueryTabsPanel collectionsPanel = this.owner.mainWindow.findQueryTab(this.owner.context);
      CurrentOperationsView operationsView = this.owner.mainWindow.findCurrentOpsTab(this.owner.context);
      if(collectionsPanel != null) {
         collectionsPanel.collapseAllNodes();
      } else if(operationsView != null) {
         operationsView.collapseAllNodes();
      }

   }
}
