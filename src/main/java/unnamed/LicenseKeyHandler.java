/*
 * Connects a license view to the license store. The view passes pasted key text to setMessage and
 * a trial request to complete. A key is extracted, looked up, and stored only when its status is
 * active. Otherwise the view shows the status description, or a corruption message after a
 * SecurityException.
 */
package unnamed;

import org.pmw.tinylog.Logger;

public class LicenseKeyHandler implements ProgressListener4 {
    private LicenseView view;
    private LicenseManager2 store = new LicenseManager2();

    public void setView(LicenseView view) {
        this.view = view;
        // The handler registers itself as the view's import listener, so setView must be called
        // before any callback can arrive.
        view.setImportListener(this);
    }

    @Override
    public void setMessage(String message) {
        try {
            String keyPayload = LicenseFormatter.extractKeyPayload(message);

            LicenseEdition result = store.findLicense(keyPayload);

            if (!result.getStatus().isActive()) {
                view.reportError(result.getStatus().getDescription());
                return;
            }
            store.storeKey(keyPayload);
            view.showLicense(result);
            return;
        } catch (SecurityException ex) {
            Logger.error(ex, "import of the registered license failed");
        }
        // This line is reached only after a SecurityException, because both the inactive path and
        // the success path return early.
        view.reportError("Your license key seems to be corrupted. Make sure you have copied all text between and including the --- markers at the start and end of the license key.");
    }

    @Override
    public void complete() {
        store.activateTrial();
        view.showLicense(store.getEffectiveLicense());
    }
}
