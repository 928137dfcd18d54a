package unnamed;

import java.io.Serializable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.pmw.tinylog.Logger;

/**
 * The first-run wizard: the user accepts the end user license agreement of this version, and when
 * no usable license is installed, chooses one: imports a key, starts or renews the trial, or
 * confirms non-commercial use.
 */
public class AppStartup {

  /**
   * Each factory casts the context to LicenseWizardModel, which is what open() passes to the
   * wizard; any other context would throw ClassCastException when the page is built.
   */
  static final PageFactory ERROR_PAGE = (context, parent, callback) -> new LicenseErrorPage((LicenseWizardModel) context, parent, callback);
  static final PageFactory CHOICE_PAGE = (context, parent, callback) -> new LicenseChoicePage((LicenseWizardModel) context, parent, callback);
  static final PageFactory IMPORT_PAGE = (context, parent, callback) -> new ImportLicensePage((LicenseWizardModel) context, parent, callback);
  static final PageFactory TRIAL_PAGE = (context, parent, callback) -> LicenseMessagePanel.createTrialRenewedPanel((LicenseWizardModel) context, parent, callback);
  static final PageFactory NON_COMMERCIAL_PAGE = (context, parent, callback) -> LicenseMessagePanel.createNonCommercialPanel((LicenseWizardModel) context, parent, callback);

  /** The steps of the license wizard; the last three finish it. */
  enum LicenseStep implements WizardState {
    ERROR {
      @Override
      public PageFactory getPageFactory() {
        return ERROR_PAGE;
      }

      @Override
      public WizardState nextState(Object context, Serializable model) {
        return CHOICE;
      }
    },
    CHOICE {
      @Override
      public PageFactory getPageFactory() {
        return CHOICE_PAGE;
      }

      @Override
      public WizardState nextState(Object context, Serializable model) {
        // With no request chosen, or one not listed below, there is no next step.
        LicenseType2 request = ((LicenseRecord) model).request;
        if (request == null) {
          return null;
        }
        switch (request) {
          case Registered:
            return IMPORT;
          case Trial:
            return TRIAL;
          case NonCommercial:
            return NON_COMMERCIAL;
          default:
            return null;
        }
      }
    },
    IMPORT {
      @Override
      public PageFactory getPageFactory() {
        return IMPORT_PAGE;
      }

      @Override
      public WizardState nextState(Object context, Serializable model) {
        String code = ((LicenseRecord) model).registrationCode;
        // A key of only whitespace counts as none, so importKey never gets a blank key.
        return code == null || code.trim().isEmpty() ? null : REGISTERED;
      }
    },
    TRIAL {
      @Override
      public PageFactory getPageFactory() {
        return TRIAL_PAGE;
      }

      @Override
      public WizardState nextState(Object context, Serializable model) {
        return TRIAL_STARTED;
      }
    },
    NON_COMMERCIAL {
      @Override
      public PageFactory getPageFactory() {
        return NON_COMMERCIAL_PAGE;
      }

      @Override
      public WizardState nextState(Object context, Serializable model) {
        return NON_COMMERCIAL_CONFIRMED;
      }
    },
    REGISTERED {
      @Override
      public boolean isTerminal() {
        return true;
      }
    },
    TRIAL_STARTED {
      @Override
      public boolean isTerminal() {
        return true;
      }
    },
    NON_COMMERCIAL_CONFIRMED {
      @Override
      public boolean isTerminal() {
        return true;
      }
    }
  }

  /**
   * Runs the steps that are due. Returns true only when the agreement is accepted and a usable
   * license is installed; false when the user declines or cancels.
   */
  public boolean open() {
    if (!acceptEula()) {
      return false;
    }

    // This loop ends only when a license is active or the wizard is cancelled; a failed apply
    // shows its error and the wizard runs again.
    while (true) {
      // A new manager each round, so the check below starts from a fresh instance after the
      // previous round's apply.
      LicenseManager2 manager = new LicenseManager2();
      if (manager.getEffectiveLicense().getStatus().isActive()) {
        return true;
      }

      DataWizardModel wizard = new DataWizardModel("License", new LicenseWizardModel(manager),
          LicenseStep.ERROR, new LicenseRecord());
      if (wizard.getResultState() == null) {
        // cancelled
        return false;
      }

      // A choice that could not be carried out is reported; the wizard then starts over.
      apply(manager, (LicenseStep) wizard.getResultState(), (LicenseRecord) wizard.getResultModel());
    }
  }

  /** Shows the agreement unless this version's agreement was accepted before. */
  private boolean acceptEula() {
    // When the manifest has no version, the agreement is shown on every start.
    String version = AppLicenseManager.getManifestInfo().getLongVersion();
    if (version != null && version.equals(AppSettings.getInstance().getEulaVersion())) {
      return true;
    }
    // The dialog records the accepted version itself.
    return new EulaDialog(AppStartup.class, null).open() == Window.OK;
  }

  private void apply(LicenseManager2 manager, LicenseStep result, LicenseRecord record) {
    switch (result) {
      case REGISTERED:
        importKey(manager, record.registrationCode);
        break;
      case TRIAL_STARTED:
        // On failure the license stays inactive, so open() runs the wizard again.
        if (!manager.activateTrial()) {
          showError("The trial license could not be started.");
        }
        break;
      case NON_COMMERCIAL_CONFIRMED:
        try {
          // Any exception here is logged and shown rather than thrown, so open() keeps looping
          // instead of failing.
          new LicenseManager(Edition.CORE).saveCoreLicense();
        } catch (Exception e) {
          Logger.error(e, "Unable to save the non-commercial license.");
          showError("The non-commercial license could not be saved.");
        }
        break;
      default:
        break;
    }
  }

  /** Stores the key only when it verifies and its license is usable. */
  private void importKey(LicenseManager2 manager, String text) {
    try {
      // Only SecurityException is caught; any other exception from extraction, lookup or storing
      // leaves open().
      String key = LicenseFormatter.extractKeyPayload(text);
      LicenseEdition license = manager.findLicense(key);
      // A key that verifies but whose license is not active is never stored; its status title and
      // description are shown instead.
      if (!license.getStatus().isActive()) {
        showError(license.getStatus().getTitle() + "\n\n" + license.getStatus().getDescription());
        return;
      }
      manager.storeKey(key);
    } catch (SecurityException e) {
      Logger.error(e, "Import of the license key failed.");
      showError("Your license key seems to be corrupted. Make sure you have copied all text between and including "
          + "the --- markers at the start and end of the license key.");
    }
  }

  private static void showError(String message) {
    // There is no parent shell, because this can run before any main window exists.
    MessageDialog.openError(null, "License", message);
  }
}
