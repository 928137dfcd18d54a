/*
 * Holds the app's version, build date and start time, each set once in the constructor. current()
 * takes the version numbers and build time from AppLicenseManager's manifest info and uses the
 * moment of the call as the start time.
 */
package unnamed;

import java.time.Instant;
import java.util.Date;

/**
 * Hold the current app version info, the app build date and the timestamp when the app started.
 */
public class AppInfo {

    private final Version version;
    private final Date buildDate;
    private final Date startTime;

    public AppInfo(int major, int minor, int patch, Date buildDate, Date startTime) {
        this.version = new Version(major, minor, patch);
        this.buildDate = buildDate;
        this.startTime = startTime;
    }

    /**
     * Each call builds a new instance. The start time is when current() runs, so a later call
     * gives a later start time.
     */
    public static AppInfo current() {
        VersionInfo info = AppLicenseManager.getManifestInfo();
        return new AppInfo(
                info.getMajorVersion(),
                info.getMinorVersion(),
                info.getPatchVersion(),
                info.getBuildTime(),
                Date.from(Instant.now())
        );
    }

    public Version getVersion() {
        return version;
    }

    public Date getBuildDate() {
        return buildDate;
    }

    public Date getStartTime() {
        return startTime;
    }
}
