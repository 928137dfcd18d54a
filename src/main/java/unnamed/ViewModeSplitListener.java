package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewModeSplitListener extends SelectionAdapter {
   final MainForm owner;

   ViewModeSplitListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      // Same lookup order as the other view mode actions: collection, query, aggregation result,
      // SQL result.
      var collectionsPanel = (AbstractDocumentsView)this.owner.window.findCollectionTab(this.owner.tabHolder);
      if(collectionsPanel == null) {
         collectionsPanel = this.owner.window.findQueryTab(this.owner.tabHolder);
      }

      if(collectionsPanel == null) {
         AggregationComposite aggregationPanel = this.owner.window.findAggregateTab(this.owner.tabHolder);
         if(aggregationPanel != null) {
            collectionsPanel = aggregationPanel.getResultView();
         }
      }

      if(collectionsPanel == null) {
         IndexPanel indexPanel = this.owner.window.findSqlTab(this.owner.tabHolder);
         if(indexPanel != null) {
            collectionsPanel = indexPanel.getResultView();
         }
      }

      if(collectionsPanel != null) {
         // The split item stands for the table view; on success it alone stays checked among the
         // three mode items.
         if(collectionsPanel.switchToTableView()) {
            this.owner.fullViewItem.setSelection(false);
            this.owner.splitViewItem.setSelection(true);
            this.owner.listViewItem.setSelection(false);
         }

      }
   }
}
