package unnamed;

/**
 * What the license wizard knows about the licenses on this machine when it opens. Its pages read
 * it to choose their texts and options.
 */
public class LicenseWizardModel {
  /** The license in effect now, usable or not. */
  public final LicenseEdition currentLicense;
  /** The license whose state the error page explains when no registered license has expired. */
  public final LicenseEdition activeLicense;
  /** True when the problem is a registered license that can't be used with this version. */
  public final boolean isLicenseExpired;
  /** True when a trial can still be started or renewed. */
  public final boolean isTrialAvailable;
  /** True when a trial was run before, so the wizard offers to renew it rather than start it. */
  public final boolean isFirstRun;

  /**
   * Reads the manager once when the wizard opens, so later changes to the licenses are not seen.
   */
  public LicenseWizardModel(LicenseManager2 manager) {
    LicenseEdition registered = manager.getRegisteredLicense();
    LicenseEdition trial = manager.getTrialLicense();

    currentLicense = manager.getEffectiveLicense();
    // Only a registered license can count as expired; an unregistered one with an inactive status
    // leaves this false.
    isLicenseExpired = registered.isRegistered() && !registered.getStatus().isActive();
    // An installed trial takes precedence over the effective license for the error page.
    activeLicense = trial.isInstalled() ? trial : currentLicense;
    isTrialAvailable = manager.isUsable();
    isFirstRun = trial.isInstalled();
  }
}
