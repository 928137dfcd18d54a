/*
 * Runs the given action when the widget is selected; a null action makes selection do nothing.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RunnableSelectionAdapter extends SelectionAdapter {
   final Runnable action;

   RunnableSelectionAdapter(final Runnable action) {
      this.action = action;
   }

   @Override
   public void widgetSelected(final SelectionEvent event) {
      if (this.action != null) {
         this.action.run();
      }

   }
}
