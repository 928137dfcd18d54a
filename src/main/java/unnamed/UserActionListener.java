/*
 * Selection handler that adds the stored user record to the shared application settings and saves
 * them at once, on every selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class UserActionListener extends SelectionAdapter {
   private UserRecord userRef;

   public UserActionListener(UserRecord record) {
      this.userRef = record;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      AppSettings.getInstance().addRecord(this.userRef);
      AppSettings.getInstance().save();
   }
}
