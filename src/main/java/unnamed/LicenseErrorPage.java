/*
 * Builds a wizard page explaining why a license cannot be used, using a LicensePanel. The license
 * is fixed when the page is built: the current license if isLicenseExpired, otherwise the active
 * one. The page title and message come from that license's status. The page keeps no model state,
 * so saving and restoring do nothing.
 */
package unnamed;

import java.io.Serializable;

import org.eclipse.swt.widgets.Composite;

public class LicenseErrorPage implements WizardPageContent {
    private final LicenseWizardModel licenseModel;
    private final WizardCallback callback;
    private LicensePanel licensePanel;
    private final LicenseEdition license;

    public LicenseErrorPage(LicenseWizardModel licenseModel, Composite parent, WizardCallback callback) {
        this.licenseModel = licenseModel;
        this.callback = callback;
        // The choice between the current and the active license is made once here. Later changes
        // to the model's flags do not affect the page.
        this.license = licenseModel.isLicenseExpired ? licenseModel.currentLicense : licenseModel.activeLicense;

        createControl(parent);
    }

    @Override
    public String getTitle() {
        return license.getStatus().getTitle();
    }

    /**
     * Nothing is read: the page only displays status.
     */
    public void restoreFrom(LicenseRecord model) {

    }

    /**
     * Nothing is written, so leaving this page does not change the record.
     */
    public void storeTo(LicenseRecord record) {

    }

    private void createControl(Composite parent) {
        licensePanel = new LicensePanel(parent);
        licensePanel.setLicense(this.license);
        // When a trial is available, the hint is added after a blank line (the description, two
        // newlines, then the hint). Otherwise only the description is shown.
        if (licenseModel.isTrialAvailable) {
            String brief = license.getStatus().getDescription();
            String details = license.getStatus().getHint();
            licensePanel.setErrorMessage(brief + "\n\n" + details);
        } else {
            String brief = license.getStatus().getDescription();
            licensePanel.setErrorMessage(brief);
        }
        // Packs after the message is set, so the panel's size reflects the wrapped text.
        licensePanel.pack(true);
    }


    @Override
    public void saveModel(Serializable model) {
        storeTo((LicenseRecord) model);
    }

    @Override
    public void restoreModel(Serializable model) {
        restoreFrom((LicenseRecord) model);
    }

}
