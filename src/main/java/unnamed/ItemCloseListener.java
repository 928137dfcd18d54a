/*
 * On selection, asks the query tab found in the owner's context to show its default dialog;
 * nothing happens when no query tab is found.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemCloseListener extends SelectionAdapter {
   final MainForm owner;

   ItemCloseListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      QueryTabsPanel collectionsPanel = this.owner.mainWindow.findQueryTab(this.owner.context);
      if(collectionsPanel != null) {
         collectionsPanel.showDefaultDialog();
      }

   }
}
