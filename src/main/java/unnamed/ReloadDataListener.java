/*
 * Opens the server status charts through the owner's main window on each selection, using no event
 * data.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadDataListener extends SelectionAdapter {
   final MainForm owner;

   ReloadDataListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.mainWindow.openServerStatusCharts();
   }
}
