/*
 * Handles clicks on links in the notification message. Custom action URLs trigger in-app steps,
 * any other link opens through the platform's Program.launch, and a handled link closes the
 * current notification temporarily.
 */
package unnamed;

import java.net.URI;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.pmw.tinylog.Logger;

class LinkListener extends SelectionAdapter {

    final NotificationBar bar;

    LinkListener(NotificationBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            URI u = URI.create(e.text);
            if (u.getScheme().equals("studio3t-action")) {

                switch (u.getHost()) {
                    case "confirmNonCommercial":
                        // The notification stays shown if activation returns false.
                        if (new LicenseActivation().open()) {
                            AppLicenseManager.refreshLicenses();
                            bar.closeCurrent(true);
                        }
                        break;
                    default:
                        bar.closeCurrent(true);
                }

            } else {
                Program.launch(e.text);
                bar.closeCurrent(true);
            }
        } catch (Exception ex) {
            // Any failure, such as link text that is not a valid URI or has no scheme, ends up
            // logged here.
            Logger.error(ex, "Unable to execute link message.");
        }
    }

}
