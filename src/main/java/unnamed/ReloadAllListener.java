/*
 * Opens the server status view through the owner's main window whenever the item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadAllListener extends SelectionAdapter {
   final MainForm owner;

   ReloadAllListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.mainWindow.openServerStatus();
   }
}
