/*
 * Refreshes a context menu each time it opens. It enables the menu's items apart from the shared
 * view and tab items, then finds which kind of panel is active. It mirrors that panel's view mode
 * into the tree, table and JSON items and enables four action items from the panel's permissions.
 * Accelerators are put on when the menu shows and removed again, apart from a fixed set, when it
 * hides.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ContextMenuListener3 extends MenuAdapter {
   final Menu menu;
   final MenuItem item1;
   final MenuItem item2;
   final MenuItem item3;
   final MenuItem item4;
   final MainForm owner;

   ContextMenuListener3(MainForm owner, Menu menu, MenuItem item1, MenuItem item2, MenuItem item3, MenuItem item4) {
      this.owner = owner;
      this.menu = menu;
      this.item1 = item1;
      this.item2 = item2;
      this.item3 = item3;
      this.item4 = item4;
   }

   @Override
   public void menuShown(MenuEvent event) {
      // Everything except the listed items is enabled first; the item1 to item4 checks below then
      // switch individual items back off.
      MainForm.setEnabledExcept(this.menu, true, new Object[]{this.owner.refreshViewItem, this.owner.treeViewItem, this.owner.tableViewItem, this.owner.jsonViewItem, this.owner.previousTabItem, this.owner.nextTabItem, this.owner.searchHistoryItem, this.owner.splitVerticalItem, this.owner.splitHorizontalItem, this.owner.closeTabItem});
      // Each lookup runs against the owner's context; the if-chain below uses the first non-null
      // one, in the order query tab, current operations, aggregation, index.
      QueryTabsPanel collectionsPanel = this.owner.mainWindow.findQueryTab(this.owner.context);
      CurrentOperationsView operationsView = this.owner.mainWindow.findCurrentOpsTab(this.owner.context);
      AggregationComposite aggregationPanel = this.owner.mainWindow.findAggregationComposite(this.owner.context);
      IndexPanel indexPanel = this.owner.mainWindow.findIndexTab(this.owner.context);
      // permissions stays null unless a query or current operations tab is found; the later
      // getAllow calls sit behind the same null checks on those panels.
      DocumentPermissions permissions = null;
      boolean hasDocumentId = false;
      if(collectionsPanel != null) {
         permissions = collectionsPanel.getSelectionState();
         hasDocumentId = collectionsPanel.hasDocumentId();
         this.owner.treeViewItem.setSelection(collectionsPanel.isTreeView());
         this.owner.tableViewItem.setSelection(collectionsPanel.isTableView());
         this.owner.jsonViewItem.setSelection(collectionsPanel.isJsonView());
      } else if(operationsView != null) {
         permissions = operationsView.getSelectionState();
      } else if(aggregationPanel != null) {
         AbstractDocumentsView resultView = aggregationPanel.getResultView();
         if(resultView != null) {
            this.owner.treeViewItem.setSelection(resultView.isTreeView());
            this.owner.tableViewItem.setSelection(resultView.isTableView());
            this.owner.jsonViewItem.setSelection(resultView.isJsonView());
         }
      } else if(indexPanel != null) {
         AbstractDocumentsView resultView = indexPanel.getActiveResult();
         if(resultView != null) {
            this.owner.treeViewItem.setSelection(resultView.isTreeView());
            this.owner.tableViewItem.setSelection(resultView.isTableView());
            this.owner.jsonViewItem.setSelection(resultView.isJsonView());
         }
      }

      // Accelerators are reassigned on every show because menuHidden clears them.
      this.item1.setAccelerator(SWT.MOD1 + 131072 + 82);
      if(collectionsPanel != null) {
         // Needs both edit permission and a document id, so item1 can only be enabled on query
         // tabs.
         this.item1.setEnabled(permissions.getAllowEdit() && hasDocumentId);
      } else {
         this.item1.setEnabled(false);
      }

      this.item2.setAccelerator(13);
      this.item3.setAccelerator(131085);
      this.item4.setAccelerator(8);
      // item2, item3 and item4 follow pin, lock and archive permission in turn, and are disabled
      // for aggregation, index or no matching tab.
      if(collectionsPanel != null || operationsView != null) {
         this.item2.setEnabled(permissions.getAllowPin());
      } else {
         this.item2.setEnabled(false);
      }

      if(collectionsPanel != null || operationsView != null) {
         this.item3.setEnabled(permissions.getAllowLock());
      } else {
         this.item3.setEnabled(false);
      }

      if(collectionsPanel != null || operationsView != null) {
         this.item4.setEnabled(permissions.getAllowArchive());
      } else {
         this.item4.setEnabled(false);
      }

      // Ctrl+PageDown and Ctrl+PageUp
      this.owner.previousTabItem.setAccelerator(17039366);
      this.owner.nextTabItem.setAccelerator(17039365);
   }

   /**
    * Strips accelerators from every item except the listed ones, so the previous and next tab
    * items lose theirs until the menu is shown again.
    */
   public void menuHidden(MenuEvent event) {
      MainForm.clearAcceleratorsExcept(this.menu, new Object[]{this.owner.refreshViewItem, this.owner.treeViewItem, this.owner.tableViewItem, this.owner.jsonViewItem, this.owner.searchHistoryItem, this.owner.closeTabItem});
   }
}
