package unnamed;

import com.google.common.base.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

/**
 * Checks for application updates in a background {@link NamedThread}.
 * The checks are performed relative to the used License.
 * <p>
 * If the remote server provides an update message, and the user wants an update notification, the UpdateChecker queues
 * an {@link NotificationType#UPDATE_AVAILABLE} notification to the given {@link NotificationSink}.
 * </p>
 * <p>
 * The request sends the software id, the application version, the license info, the setup id, the notification
 * setting and, if set, the machine id.
 * </p>
 */
public class UpdateChecker {

    private final NotificationSink owner;

    private VersionInfo versionInfo;

    protected final Thread updateThread;

    protected final Runnable updateTask;

    /**
     * Constructor performing the automatic start.
     *
     * @param owner The {@link NotificationSink} receiving an
     *              {@link NotificationType#UPDATE_AVAILABLE} notification if the app needs an update.
     */
    public UpdateChecker(NotificationSink owner) {
        // Fails at construction on a null sink, not later inside the background thread.
        Preconditions.checkNotNull(owner);
        this.owner = owner;
        this.versionInfo = AppLicenseManager.getManifestInfo();
        // Loops until interrupted, a URL build failure, or the user turning checks off on an
        // optional license.
        this.updateTask = () -> {
            if (null == versionInfo) {
                return;           // No version info - no updates :(
            }
            int minutesWaiting = 0;
            while (true) {
                try {
                    // The first six waits are 30 seconds each, so the first check comes 30 seconds
                    // after start; then waits are one hour.
                    if (minutesWaiting < 6) {
                        ++minutesWaiting;
                        Thread.sleep(30000L);     // 30 seconds
                    } else {
                        minutesWaiting = 0;
                        Thread.sleep(3600000L);   // 1 hour
                    }
                } catch (InterruptedException ex) {
                    break;
                }

                String installId = null;
                String TMachineId = null;
                String query = null;
                URL queryURL = null;

                // ---------------
                // Build the query

                // Read environment variable "T3Machine"
                try {
                    // An empty environment value counts as unset, and a non-empty system property
                    // of the same name overrides it.
                    installId = System.getenv("T3Machine");               // may return null or ""
                    String siP = System.getProperty("T3Machine");         // may return null, "", or some value
                    if (installId != null && installId.isEmpty()) {       // didn't find
                        installId = null;
                    }
                    if (siP != null && siP.isEmpty() == false) {
                        installId = siP;
                    }
                } catch (SecurityException se) {
                } catch (NullPointerException npex) {
                }

                // 1. Get QueryString from the active License
                LicenseEdition cacheResult = AppLicenseManager.getEffectiveLicense();

                String licID = cacheResult.getName();
                // The query is the license name plus a suffix chosen by license type, such as
                // ".12_days_left" for a trial.
                query = licID + (String) cacheResult.accept(new UpdateCheckVisitor(UpdateChecker.this));

                // Do not perform the update check for some special cases.
                // These are the cases when the user wants no check.
                if (cacheResult.isUpdateCheckOptional() && !AppSettings.getInstance().isCheckForUpdates()) {
                    Logger.debug("User asked us not to check for updates. Stopping the UdpateManager.");
                    return;
                }

                String queryEncoded = null;
                // The dots in the license query are mapped to a separator chosen by operating
                // system, so the server can tell platforms apart.
                if (Platform2.isMac()) {
                    queryEncoded = query.replace(".", ".");
                } else if (Platform2.isLinux()) {
                    queryEncoded = query.replace(".", "-");
                } else if (Platform2.isWindows()) {
                    queryEncoded = query.replace(".", ":");
                } else {
                    queryEncoded = query.replace(".", "/");
                }

                // 2. Get Setup-ID from the settings
                final String setupID = AppSettings.getInstance().getAppId();
                if (null == setupID) {
                    // "---" is sent in place of a missing setup id so the parameter is never
                    // empty.
                    TMachineId = "---";
                } else {
                    TMachineId = setupID;
                }

                // 3. Build the URL to check
                try {
                    // The multi-argument URI constructor quotes illegal characters in the query,
                    // so the license text needs no manual encoding.
                    URI checkURI = new URI("https", "updates.vendor.example",
                                           "/check.php",
                                           String.format("softwareId=%d&softwareVersion=%s&licenseInfo=%s&setup=%s&notify=%s%s",
                                                         cacheResult.getProduct().getSoftwareId(),
                                                         versionInfo.getLongVersion(),
                                                         queryEncoded,
                                                         TMachineId,
                                                         AppSettings.getInstance().isNotifyUpdates(),
                                                         (null != installId ? "&3TMachine=" + installId : "")
                                           ),
                                           "");
                    query = null;
                    queryURL = new URL(Brand.onWebHost(checkURI.toString()));
                } catch (URISyntaxException | MalformedURLException ex) {
                    Logger.error("UpdateManager: Failed to generate query string for updates {0}. UpdateManager aborts.", ex);
                    // A URL that cannot be built will not succeed on a retry, so the thread stops
                    // instead of looping.
                    break;
                }

                // ----------
                // Read message
                String message;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(queryURL.openStream()));
                    // Only the first line of the reply is read; an empty reply becomes "" and
                    // shows nothing.
                    message = reader.readLine();
                    reader.close();
                    if (null == message) {
                        message = "";
                    }
                    message = URLDecoder.decode(message, "UTF-8");
                } catch (IOException ex) {
                    Logger.error(ex, "UpdateManager: failed to read update info.");
                    // A read failure retries after the next wait, which is 30 seconds or an hour
                    // depending on minutesWaiting.
                    continue;     // try again
                }

                // ----------
                // Display the message if user wants it
                boolean mustDisplayMessage = false;
                // Optional licenses follow the check setting; others follow the notify setting.
                if (cacheResult.isUpdateCheckOptional()) {
                    mustDisplayMessage = AppSettings.getInstance().isCheckForUpdates();
                } else {
                    mustDisplayMessage = AppSettings.getInstance().isNotifyUpdates();
                }

                if (mustDisplayMessage) {
                    if (message.contains(",") == false) continue;             // no valid message to display

                    // Everything after the first comma is the text shown; a reply without a comma,
                    // or with nothing after it, is skipped.
                    String outMessage = message.substring(message.indexOf(',') + 1);
                    if (outMessage.length() == 0) continue;                  // no message to display

                    NotificationBuilder builder = new NotificationBuilder(NotificationType.UPDATE_AVAILABLE, outMessage);
                    builder.setSeverity(Severity2.WARNING).setDismissable();

                    // if we find a version in the message, show it with the message
                    try {
                        // Only major and minor are kept: "version 3.2.1 is out" gives "3.2" as the
                        // action.
                        Matcher matcher = Pattern.compile("version (\\d+\\.\\d+)\\.\\d+ is out")
                                                 .matcher(outMessage);
                        if (matcher.find()) {
                            Version.parse(matcher.group(1))
                                   .ifPresent(version -> builder.setAction(version));
                        }
                    } catch (Exception ex) {
                        Logger.error(ex, "Unable to parse version string in update message.");
                    }

                    owner.publish(builder);
                }
                // After a successful exchange the short waits are skipped and the loop waits an
                // hour plus the next hour.
                minutesWaiting = 0;   // Reset the counter and do usual update check waiting
                try {
                    Thread.sleep(3600000L);
                } catch (InterruptedException ex) {
                    break;
                }
            }
        };
        // The thread name carries the notify setting read when the checker is built.
        this.updateThread = new NamedThread(updateTask, "Updates (" + AppSettings.getInstance().isNotifyUpdates() + ")");
        this.updateThread.start();
    }
}
