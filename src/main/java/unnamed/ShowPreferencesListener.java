package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowPreferencesListener extends SelectionAdapter {
   final MainForm owner;

   ShowPreferencesListener(MainForm owner) {
      this.owner = owner;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      // Opens preferences modal to the shell that owns the tab holder.
      this.owner.window.showPreferences(this.owner.tabHolder.getShell());
   }
}
