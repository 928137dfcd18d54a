/*
 * Holds build and version details read from a jar manifest's attributes. readAttributes copies
 * each known attribute that is present through its setter and leaves the rest at their defaults.
 * setLongVersion also splits a dotted version into major, minor and patch numbers. toString
 * summarises the software id, build time, JDK and attribute count only.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.Attributes;

import org.pmw.tinylog.Logger;

public class VersionInfo {

    /**
     * Stays -1 until a SoftwareId attribute is read.
     */
    private int softwareId = -1;
    private Date buildTime = null;
    private String buildJdk = null;
    private Attributes attributes = null;
    private String buildTag = null;
    private String buildCommit = null;
    private String buildCommitAbbrev = null;
    private String longVersion;
    private int majorVersion;
    private int minorVersion;
    private int patchVersion;

    public void setSoftwareId(int softwareId) {
        this.softwareId = softwareId;
    } // setSoftwareId

    public int getSoftwareId() {
        return softwareId;
    } // getSoftwareId

    public void setBuildTime(Date buildTime) {
        this.buildTime = buildTime;
    }

    public Date getBuildTime() {
        return buildTime;
    }

    public void setBuildJdk(String buildJdk) {
        this.buildJdk = buildJdk;
    }

    public String getBuildJdk() {
        return buildJdk;
    }

    public String getBuildTag() {
        return buildTag;
    }

    public void setBuildTag(String buildTag) {
        this.buildTag = buildTag;
    }

    public String getBuildCommit() {
        return buildCommit;
    }

    public void setBuildCommit(String buildCommit) {
        this.buildCommit = buildCommit;
    }

    public String getBuildCommitAbbrev() {
        return buildCommitAbbrev;
    }

    public void setBuildCommitAbbrev(String buildCommitAbbrev) {
        this.buildCommitAbbrev = buildCommitAbbrev;
    }

    public void setLongVersion(String longVersion) {
        this.longVersion = longVersion;

        // The dot is escaped because split takes a regular expression; for example, "2.5.1" gives
        // 2, 5 and 1.
        String [] tokens = longVersion.split("\\.");

        // Any other token count leaves all three numbers unchanged, 0 by default. A token that is
        // not a number stops the assignments there, so with "2.5.x" major and minor become 2 and 5
        // while patch keeps its old value.
        if (tokens.length == 3) {
            try {
                majorVersion = Integer.valueOf(tokens[0]);
                minorVersion = Integer.valueOf(tokens[1]);
                patchVersion = Integer.valueOf(tokens[2]);
            } catch (NumberFormatException e) {
                // nop
            }
        }
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public String getLongVersion() {
        return longVersion;
    }

    @Override
    public String toString() {
        // A null build time prints as "null", and the count is 0 until readAttributes has run.
        String description = String.format(
            " SoftwareID: %d%n" + " BuildTime %tc%n" + " BuildJdk %s%n" + " (%d attributes)",
            getSoftwareId(), getBuildTime(), getBuildJdk(),
            (null == attributes ? 0 : attributes.size()));
        return description;
    }

    public void readAttributes(Attributes attr) {
        // The attributes are stored first, so the count in toString reflects them even if a later
        // step throws.
        this.attributes = attr;
        String softwareId = attr.getValue("SoftwareId");
        if (null != softwareId) {
            // A SoftwareId that is not numeric throws NumberFormatException out of this method,
            // and the attributes after it are not read.
            setSoftwareId(Integer.valueOf(softwareId));
        }
        String buildTime = attr.getValue("Build-Time");
        if (null != buildTime) {
            try {
                // The pattern expects a four-digit year, month and day, then hours and minutes, in
                // the default time zone. A parse failure is only logged, and the build time keeps
                // its earlier value.
                setBuildTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(buildTime));
            } catch (ParseException e) {
                Logger.error(e, "Date Formatting Issue");
            }
        }
        String buildJdk = attr.getValue("Build-Jdk");
        if (null != buildJdk) {
            setBuildJdk(buildJdk);
        }

        String buildTag = attr.getValue("BuildTag");
        if (null != buildTag) {
            setBuildTag(buildTag);
        }

        String buildCommit = attr.getValue("BuildCommit");
        if (null != buildCommit) {
            setBuildCommit(buildCommit);
        }

        String buildCommitAbbrev = attr.getValue("BuildCommitAbbrev");
        if (null != buildCommitAbbrev) {
            setBuildCommitAbbrev(buildCommitAbbrev);
        }

        String longVersion = attr.getValue("LongVersionNumber");
        if (null != longVersion) {
            // Also sets the major, minor and patch numbers when the value has three numeric parts.
            setLongVersion(longVersion);
        }

    }

    public Attributes getAttributes() {
        return attributes;
    }
} // VersionInfo
