/*
 * Calls onClose on the GridFS browser first and then editMetaData, in that order, each time the
 * item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener3 extends SelectionAdapter {
   final GridFsBrowser owner;

   ReloadSelectionListener3(GridFsBrowser owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.onClose();
      this.owner.editMetaData();
   }
}
