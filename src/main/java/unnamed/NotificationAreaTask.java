/*
 * Timer task that refreshes the license-expiry notice on the window's start page.
 */
package unnamed;

import java.util.TimerTask;

import org.pmw.tinylog.Logger;

class NotificationAreaTask extends TimerTask {
    final AppWindow window;

    NotificationAreaTask(AppWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        // Catching Throwable keeps one failure from ending the java.util.Timer thread, so later
        // runs still happen.
        try {
            new LicenseExpiryNotifier(AppLicenseManager.getCurrentLicense(), AppLicenseManager.getSelectedLicense(), window.startPage).trigger();
        } catch (Throwable e) {
            Logger.error(e, "Failed to update the notification area.");
        }
    }
}
