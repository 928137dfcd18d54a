package unnamed;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Asks the user to confirm non-commercial use and, once confirmed, records the non-commercial
 * license.
 */
public class LicenseActivation {

  /** Returns true when the user confirmed and the license was recorded. */
  public boolean open() {
    // Only a result of 0 counts as confirmed; anything else returns without saving.
    if (new NonCommercialLicenseDialog(Display.getDefault().getActiveShell()).open() != 0) {
      return false;
    }
    try {
      // A new manager, so it has no cached licenses; other managers keep theirs until clearAll.
      new LicenseManager(Edition.CORE).saveCoreLicense();
      return true;
    } catch (Exception e) {
      Logger.error(e, "Unable to save the non-commercial license.");
      Dialogs.showError(Display.getDefault().getActiveShell(), "Non-Commercial License",
          "The non-commercial license could not be saved.");
      return false;
    }
  }
}
