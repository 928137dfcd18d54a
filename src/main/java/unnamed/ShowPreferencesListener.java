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
      // Opens the About dialog modal to the shell that owns the tabs.
      this.owner.mainWindow.showAboutDialog(this.owner.context.getShell());
   }
}
