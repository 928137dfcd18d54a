/*
 * Maps the filter combo's selected index to the GridFS browser's filterType and, only when the
 * type actually changes, resets the skip field to "0" and rebuilds the filter input from the
 * previous type.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class ComboFilterListener extends SelectionAdapter {
   final Combo combo;
   final GridFsBrowser owner;

   ComboFilterListener(GridFsBrowser owner, Combo aCombo) {
      this.owner = owner;
      this.combo = aCombo;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      // Runs on every selection, before the old type is saved, even when the type ends up
      // unchanged.
      owner.onClose();
      var old = this.owner.filterType;
      // Indexes 0 to 7 follow the combo's item order; any other index, such as -1 with nothing
      // selected, keeps the old type.
      switch(this.combo.getSelectionIndex()) {
      case 0:
         this.owner.filterType = ColumnId.FILE_NAME;
         break;
      case 1:
         this.owner.filterType = ColumnId.ID;
         break;
      case 2:
         this.owner.filterType = ColumnId.TYPE;
         break;
      case 3:
         this.owner.filterType = ColumnId.UPLOADED_BEFORE;
         break;
      case 4:
         this.owner.filterType = ColumnId.UPLOADED_AFTER;
         break;
      case 5:
         this.owner.filterType = ColumnId.SMALLER;
         break;
      case 6:
         this.owner.filterType = ColumnId.LARGER;
         break;
      case 7:
         this.owner.filterType = ColumnId.MD5;
      }

      // Picking the same entry again skips the rebuild; moving from index 0 to 2 changes FILE_NAME
      // to TYPE and triggers it.
      if (old != this.owner.filterType) {
         this.owner.skipText.setText("0");
         this.owner.updateFilterValue(old);
         this.owner.rebuildFilterField();
      }
   }
}
