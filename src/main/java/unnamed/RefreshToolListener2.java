/*
 * Refresh toolbar action for a ViewDocumentsPanel; it simply calls the panel's refresh method
 * whenever the button is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshToolListener2 extends SelectionAdapter {
   final ViewDocumentsPanel panel;

   RefreshToolListener2(ViewDocumentsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.panel.refresh();
   }
}
