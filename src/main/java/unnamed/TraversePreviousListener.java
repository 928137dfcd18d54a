/*
 * Asks the active tab folder to traverse with detail 256, which TraverseNextListener replaces with
 * 512; the call is skipped when the folder is null or disposed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TraversePreviousListener extends SelectionAdapter {
   final MainForm owner;

   TraversePreviousListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      PaintableTabFolder tabFolder = this.owner.context.getActiveFolder();
      if(!SwtUtils.isDisposedOrNull(tabFolder)) {
         tabFolder.traverse(256);
      }

   }
}
