/*
 * Shows the LicenseView on selection, passing it the shell of the owner's context.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowAboutListener extends SelectionAdapter {
   final MainForm owner;

   ShowAboutListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      LicenseView.show(this.owner.context.getShell());
   }
}
