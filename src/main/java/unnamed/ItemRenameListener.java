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
      // Same lookup order as the pause action, so resume reaches the same view that was paused.
      QueryTabsPanel collectionsPanel = this.owner.window.findCollectionTab(this.owner.tabHolder);
      CurrentOperationsView operationsView = this.owner.window.findQueryTab(this.owner.tabHolder);
      if(collectionsPanel != null) {
         collectionsPanel.resumeTreeUpdates();
      } else if(operationsView != null) {
         operationsView.resumeTreeUpdates();
      }

   }
}
