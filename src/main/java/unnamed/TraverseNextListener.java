/*
 * Asks the active tab folder to traverse with detail 512, which TraversePreviousListener replaces
 * with 256; the call is skipped when the folder is null or disposed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TraverseNextListener extends SelectionAdapter {
   final MainForm owner;

   TraverseNextListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      PaintableTabFolder tabFolder = this.owner.context.getActiveFolder();
      if(!SwtUtils.isDisposedOrNull(tabFolder)) {
         tabFolder.traverse(512);
      }

   }
}
