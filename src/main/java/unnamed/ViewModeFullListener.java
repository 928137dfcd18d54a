/*
 * Switches the active documents view to tree mode and, when the switch succeeds, marks only the
 * tree item among the owner's three view-mode items.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewModeFullListener extends SelectionAdapter {
   final MainForm owner;

   ViewModeFullListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      var collectionsPanel = (AbstractDocumentsView)this.owner.mainWindow.findQueryTab(this.owner.context);
      // Falls back through current operations, an aggregation's result view and an index tab's
      // active result, keeping the first non-null view found.
      if(collectionsPanel == null) {
         collectionsPanel = this.owner.mainWindow.findCurrentOpsTab(this.owner.context);
      }

      if(collectionsPanel == null) {
         AggregationComposite aggregationPanel = this.owner.mainWindow.findAggregationComposite(this.owner.context);
         if(aggregationPanel != null) {
            collectionsPanel = aggregationPanel.getResultView();
         }
      }

      if(collectionsPanel == null) {
         IndexPanel indexPanel = this.owner.mainWindow.findIndexTab(this.owner.context);
         if(indexPanel != null) {
            collectionsPanel = indexPanel.getActiveResult();
         }
      }

      if(collectionsPanel != null) {
         // The items change only when switchToTreeView returns true, so a refused switch leaves
         // the menu showing the current mode.
         if(collectionsPanel.switchToTreeView()) {
            this.owner.treeViewItem.setSelection(true);
            this.owner.tableViewItem.setSelection(false);
            this.owner.jsonViewItem.setSelection(false);
         }

      }
   }
}
