/*
 * Opens an edit tab for the panel's view by passing the panel's connection, database name and
 * ViewInfo document to connection3.openEditViewTab.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditViewListener extends SelectionAdapter {
   final ViewDocumentsPanel panel;

   EditViewListener(ViewDocumentsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.panel.connection3.openEditViewTab(this.panel.connection, this.panel.database, this.panel.document);
   }
}
