package unnamed;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Renews the enterprise trial when the user asks for it from a feature that the current license
 * lacks, and tells the user the outcome.
 */
public class TrialLicenseActivation {
  private final LicensedFeature feature;

  public TrialLicenseActivation(LicensedFeature feature) {
    this.feature = feature;
  }

  /** Returns true when the trial has been renewed. */
  public boolean open() {
    LicenseManager2 manager = new LicenseManager2();
    // Only a trial that may still be renewed is renewed.
    if (!manager.isUsable() || !manager.activateTrial()) {
      // This branch runs when the manager is unusable, in which case activateTrial is never
      // called, or when the renewal failed. The user sees an error either way.
      Logger.warn("Trial renewal for {0} was not possible.", feature.getDisplayName());
      Dialogs.showError(Display.getDefault().getActiveShell(), feature.getDisplayName(),
          "Your trial license could not be renewed.");
      return false;
    }

    Dialogs.openInformation(Display.getDefault().getActiveShell(), feature.getDisplayName(),
        "Your trial license has been renewed.\n\n" + feature.getDisplayName() + " is available for the trial period.");
    return true;
  }
}
