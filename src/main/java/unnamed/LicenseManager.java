package unnamed;

import java.io.IOException;
import java.util.Date;

import org.pmw.tinylog.Logger;

/**
 * The licenses held for one edition: the registered key of the edition's store, the trial record
 * and the non-commercial license. The licenses are read once and kept until clearAll.
 */
public class LicenseManager {
  /** The key under which the non-commercial license is stored. */
  private static final String NON_COMMERCIAL_KEY = "license_nc";

  private final Edition edition;
  private final AppInfo appInfo;

  /**
   * null means not read yet; NONE means read and absent, so a missing license is not looked up
   * again.
   */
  private LicenseEdition active;
  private LicenseEdition stored;
  private LicenseEdition core;

  public LicenseManager(Edition edition) {
    this(edition, AppInfo.current());
  }

  public LicenseManager(Edition edition, AppInfo appInfo) {
    this.edition = edition;
    this.appInfo = appInfo;
  }

  /** The store of the registered key of this edition. */
  public LicenseManager4 activeStore() {
    // A new store on each call; the result is cached in active, not here.
    return new LicenseManager4(appInfo, edition);
  }

  /** The registered license of this edition, or NONE. */
  public LicenseEdition activeLicense() {
    if (active == null) {
      LicenseEdition license = activeStore().getLicense();
      active = license != null ? license : LicenseEdition.NONE;
    }
    return active;
  }

  /** The trial record of this edition, or NONE when no trial was ever started. */
  public LicenseEdition storedLicense() {
    if (stored == null) {
      stored = new LicenseManager5(appInfo, edition).getStatus();
    }
    return stored;
  }

  /** The non-commercial license, or NONE. */
  public LicenseEdition coreLicense() {
    if (core == null) {
      String value = new PreferencesSettings(edition).getValue(NON_COMMERCIAL_KEY);
      // A stored value that can't be parsed counts as no license.
      NonCommercialLicense license = value != null ? NonCommercialLicense.parse(value) : null;
      core = license != null ? license : LicenseEdition.NONE;
    }
    return core;
  }

  /**
   * The license in effect for this edition: the first active one of the registered license, the
   * trial and the non-commercial license; if none is active, the first that exists.
   */
  public LicenseEdition currentLicense() {
    // The order sets the priority: registered, then trial, then non-commercial.
    LicenseEdition[] candidates = { activeLicense(), storedLicense(), coreLicense() };
    for (LicenseEdition license : candidates) {
      if (!license.isNone() && license.getStatus().isActive()) {
        return license;
      }
    }
    // No active license: an inactive one is still returned, so an expired registered license wins
    // over an expired trial.
    for (LicenseEdition license : candidates) {
      if (!license.isNone()) {
        return license;
      }
    }
    return LicenseEdition.NONE;
  }

  /**
   * Starts the trial when none was started yet. An existing trial is renewed once: the renewal is
   * recorded, so that it can't be renewed again after it has run out.
   */
  public void renewLicense() {
    LicenseManager5 trials = new LicenseManager5(appInfo, edition);
    if (trials.getStatus().isNone()) {
      trials.restartTrial();
    } else {
      // The cast expects any existing trial record to be a TrialLicense.
      TrialLicense trial = (TrialLicense) trials.getStatus();
      // A trial that was already renewed can't be renewed again.
      if (trial.isNotified()) {
        throw new IllegalStateException("The trial has already been renewed.");
      }
      trials.startTrial();
    }
    // Drops the cache so the new trial is read on the next call.
    clearAll();
  }

  /** Records that the user has chosen the non-commercial license from now on. */
  public void saveCoreLicense() throws IOException {
    NonCommercialLicense license = new NonCommercialLicense();
    license.setActivatedOn(new Date());
    // Stored in the license's text form, which coreLicense reads back with parse.
    new PreferencesSettings(edition).setValue(NON_COMMERCIAL_KEY, license.toString());
    clearAll();
  }

  /** Removes the non-commercial license. */
  public void clearLicense() {
    try {
      CacheStore store = new PreferencesSettings(edition);
      // A failed removal is only logged; the cache is cleared anyway.
      store.remove(NON_COMMERCIAL_KEY);
    } catch (IOException e) {
      Logger.error(e, "Failed to remove the non-commercial license.");
    }
    clearAll();
  }

  /** Forgets the licenses read so far, so the next call reads them again. */
  public void clearAll() {
    active = null;
    stored = null;
    core = null;
  }

  /** Logs the license state of every edition. */
  public static void runAll() {
    for (Edition ed : Edition.values()) {
      // A new manager per edition, so each reads its licenses afresh.
      LicenseEdition license = new LicenseManager(ed).currentLicense();
      Logger.info("Edition {0}: {1} license, {2}", ed.getDisplayName(), license.getName(),
          license.getStatus().isActive() ? "active" : "inactive");
    }
  }
}
