/*
 * Handles the View Document button. It first refreshes the panel's title and shell, then reads the
 * panel's permissions. It opens the JSON view only when insert is allowed and otherwise shows a
 * prompt to pick a specific document.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewDocumentListener2 extends SelectionAdapter {
   final ViewDocumentsPanel panel;

   ViewDocumentListener2(ViewDocumentsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.panel.refreshView();
      DocumentPermissions permissions = this.panel.getSelectionState();
      if(!permissions.getAllowInsert()) {
         Dialogs.openInformation(this.panel.getShell(), "View", "Please select the specific document to view.");
      } else {
         this.panel.viewDocumentJson();
      }

   }
}
