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
      // Finds the documents view for the selected tab, trying collection, query, aggregation
      // result, then SQL result, and stopping at the first one found.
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
         // The three view mode items are updated only if the switch succeeds, so they never show a
         // mode that was refused.
         if(collectionsPanel.switchToTreeView()) {
            this.owner.fullViewItem.setSelection(true);
            this.owner.splitViewItem.setSelection(false);
            this.owner.listViewItem.setSelection(false);
         }

      }
   }
}
