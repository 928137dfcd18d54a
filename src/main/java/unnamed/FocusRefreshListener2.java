/*
 * Refreshes whatever has focus: the whole navigation tree when its tree widget or control is
 * focused, otherwise the owner context's active control if it implements Refreshable.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

class FocusRefreshListener2 extends SelectionAdapter {
   final MainForm owner;

   FocusRefreshListener2(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      // Returning here keeps a focused navigation tree from also being handled as the active
      // control.
      if(this.owner.mainWindow.getNavigationTree().getTreeViewer().getTree().isFocusControl() || this.owner.mainWindow.getNavigationTree().getControl().isFocusControl()) {
         this.owner.mainWindow.getNavigationTree().refreshAll();
         return;
      }

      Control selectedControl = this.owner.context.getActiveControl();
      if(selectedControl instanceof Refreshable) {
         Refreshable refreshable = (Refreshable)selectedControl;
         refreshable.refresh();
      }

   }
}
